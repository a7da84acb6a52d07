package com.rentevo.lib.downloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.data.C2dmSettings;
import com.rentevo.lib.device.DebugLog;

import java.io.File;

/**
 * Where the downloadable content lives (storagePath/folderName) and whether its version is already there.
 */
public final class DownloadState {

	static final String folderName = "obb";
	private static final String PREF_NAME = "downloader";

	private static DownloadState instance;

	String storagePath;
	/** 1 external, 2 internal */
	int storageType;
	boolean hasExternalStorage;
	String filePath;
	private String version;

	public static DownloadState getInstance() {
		if (instance == null)
			instance = new DownloadState();
		return instance;
	}

	public boolean checkDownload(Activity activity, String url, String fileName, String version) {
		this.version = version;
		hasExternalStorage = isStorageAvailable();
		storagePath = null;
		if (hasExternalStorage && new File(getExternalPath(activity) + File.separator + folderName, fileName).exists()) {
			storagePath = getExternalPath(activity);
			storageType = 1;
		} else if (new File(getInternalPath(activity) + File.separator + folderName, fileName).exists()) {
			storagePath = getInternalPath(activity);
			storageType = 2;
		}
		String savedVersion = C2dmSettings.getPreferences(activity, PREF_NAME).getString("version", null);
		DebugLog.log("+-----------------------------");
		DebugLog.log("| checkDownload " + fileName + " in " + storagePath);
		DebugLog.log("| version " + version + " saved " + savedVersion);
		DebugLog.log("+-----------------------------");
		if (storagePath != null && String.valueOf(version).equals(savedVersion))
			return true;

		Intent intent = new Intent(activity, GvDownloaderActivity.class);
		intent.putExtra("download_url", url);
		intent.putExtra("file_name", fileName);
		activity.startActivityForResult(intent, GvActivity.REQUEST_EXTEND_DOWNLOAD);
		return false;
	}

	void saveVersion(Context context) {
		C2dmSettings.getEditor(context, PREF_NAME).putString("version", String.valueOf(version)).commit();
	}

	public String obbFilePath() {
		return getDownloadPath();
	}

	public void setFilePath(String path) {
		filePath = path;
	}

	String getDownloadPath() {
		return storagePath + File.separator + folderName;
	}

	void prepareDirectory(String path, String folderName) {
		new File(path, folderName).mkdirs();
	}

	String getExternalPath(Context context) {
		return context.getExternalFilesDir(null).getAbsolutePath();
	}

	String getInternalPath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	long getExternalFreeSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	long getInternalFreeSpace() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	public long getTotalSize() {
		if (!isStorageAvailable())
			return 0;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getBlockCount() * stat.getBlockSize();
	}

	public long getUsedSize() {
		if (!isStorageAvailable())
			return 0;
		return getTotalSize() - getExternalFreeSpace();
	}

	public boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 0 mobile, 1 Wi-Fi, -1 none */
	int getNetworkType(Context context) {
		return DebugLog.getNetworkType(context);
	}
}
