/*
 * Downloads a single file whose URL, name and size come from the launching intent's extras.
 * onCreate sizes the UI from the display metrics and the manifest's orientation, puts this
 * activity's handler into the shared DownloadHandlerHolder, and checks free space on the storage
 * location. It then either asks about a mobile connection (message 0) or starts a DownloadTask.
 * Message text is chosen by index from four parallel localized arrays. Screen size, scale base,
 * rotation and the cancel flag are static, so they are shared by every instance.
 */
package com.rentevo.lib.downloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentevo.lib.device.DebugLog;

import java.util.Locale;

public class GvDownloaderActivity extends Activity {

	/**
	 * The four arrays are parallel, so all must keep the same length and order. By index they
	 * hold: 0 not on Wi-Fi, 1 downloading, 2 done, 3 error, 4 network, 5 SD card space, 6 storage
	 * space, 7 stop download, 8 file not found.
	 */
	private static final String[] messagesKorean = new String[] {
			"현재 Wi-Fi 환경이 아닙니다.\nWi-Fi 환경으로 진행 하시겠습니까?",
			"파일 다운로드 중입니다.",
			"다운로드 및 설치가 완료 되었습니다!.",
			"에러가 발생하였습니다.\n게임 종료 후 처음부터 실행해 주시기 바랍니다.",
			"네트워크 연결 상태를 확인 하시고 다시 실행해 주세요.",
			"SD Card에 저장 공간이 부족합니다.\n다운로드 할 공간을 확보 하신 후 다시 실행해 주세요",
			"저장 공간이 부족합니다.\n다운로드 할 공간을 확보 하신 후 다시 실행해 주세요",
			"다운로드를  중지 하시겠습니까?", "해당 파일을 찾을 수 없습니다" };
	private static final String[] messagesJapanese = new String[] {
			"現在Wi-Fiに接続していません。\nWi-Fiに接続しますか?",
			"ファイルをダウンロード中です。",
			"ダウンロード及びインストールが完了しました!",
			"エラーが発生しました。\nゲーム終了後、最初から実行して下さい。",
			"ネットワーク接続の状態を確認して再度実行してください。",
			"SD Cardに保存領域が不足しています。\nダウンロードする容量を確保した後、再度実行してください。",
			"記憶領域が不足しています。\nダウンロードする容量を確保した後、再度実行してください。",
			"ダウンロードを中止しますか？", "そのファイルを見つけることができません。" };
	private static final String[] messagesChinese = new String[] {
			"Wi-Fi在您的设备未连接。 您想连接到Wi-Fi吗",
			"正在下载文件",
			"下载和安装完成",
			"发生错误. \n请关闭游戏，重新启动",
			"请检查网络连接的状态，重新启动",
			"SD Card 存储空间不足， 必须足够下载空间后重新启动",
			"存储空间不足，必须足够下载空间后重新启动",
			"您愿意停止下载吗",
			"无法找不到该文件" };
	private static final String[] messagesEnglish = new String[] {
			"You are not connected to Wi-Fi.\nWould you like to connect to Wi-Fi？",
			"The file is being downloaded.",
			"The download and installation completed.",
			"An error has occurred.\nPlease close the game and restart.",
			"Please check your network connection and try again.",
			"Not enough storage space on the SD card. Please make more space for download and try again.",
			"Not enough storage space, please make more space for download and try again. ",
			"Would you like to stop downloading?", "The file not found." };
	/**
	 * These defaults hold until onCreate overwrites them with the real display size.
	 */
	private static float screenWidth = 400;
	private static float screenHeight = 800;

	private static int rotation;

	/**
	 * Set only in onCreate, and scaleToDevice divides by it.
	 */
	private static float scaleBase;

	private String downloadUrl;
	private String fileName;
	private long fileSize;

	DownloadTask downloadTask;

	static boolean downloadCancelled;

	private final Handler handler = new DownloadHandler(this);

	ProgressBar progressBar;
	TextView messageText;
	TextView networkType;
	TextView statusText;

	/**
	 * Scales a size given against the scaleBase reference width. For a 1920x1080 landscape screen,
	 * scaleBase is 480*1.778 = 853.3, so scaleToDevice(30) = 1920*30/853.3 = 67.5, truncated to
	 * 67.
	 */
	public static int scaleToDevice(float size) {
		return (int) (screenWidth * size / scaleBase);
	}

	/**
	 * Ids 0 and 7 get a Yes/No dialog, and ids 3 to 6 and 8 get an OK-only dialog. Ids 1, 2 and
	 * any other id show nothing.
	 */
	void showMessageDialog(int messageId) {
		Dialog dialog;
		String message = getMessage(messageId);
		switch (messageId) {
		case 0:
		case 7:
			downloadCancelled = false;
			dialog = new AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton("Yes",
							new ConfirmClickListener(this, messageId))
							.setNegativeButton("No",
									new CancelClickListener(this, messageId))
									.create();
			dialog.setOnDismissListener(new DialogDismissListener(this,
					messageId));
			dialog.show();
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
			dialog = new AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton("OK", new OkClickListener(this, messageId))
							.create();
			dialog.setOnDismissListener(new ErrorDismissListener(this,
					messageId));
			dialog.show();
			break;
		}
	}

	/**
	 * Compares against the Locale constants' strings ko_KR, ja_JP and zh_CN. Any other locale,
	 * zh_TW included, falls back to English. An id outside 0 to 8 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static String getMessage(int messageId) {
		return DebugLog.getLocaleName().equals(Locale.KOREA.toString()) ? messagesKorean[messageId]
				: DebugLog.getLocaleName().equals(Locale.JAPAN.toString()) ? messagesJapanese[messageId]
						: DebugLog.getLocaleName().equals(Locale.PRC.toString()) ? messagesChinese[messageId]
								: messagesEnglish[messageId];
	}

	/**
	 * Prepares the storage folder, then packs the bundle keys the task reads.
	 */
	final void startDownload() {
		DownloadState.getInstance().prepareDirectory(DownloadState.getInstance().storagePath,
				DownloadState.folderName);
		Bundle bundle = new Bundle();
		bundle.putString("download_url", this.downloadUrl);
		bundle.putString("file_path", DownloadState.getInstance()
				.getDownloadPath());
		bundle.putString("file_name", this.fileName);
		bundle.putLong("file_size", this.fileSize);
		System.currentTimeMillis();
		// Any earlier task is cancelled first, so only the newest task is kept.
		if (downloadTask != null) {
			downloadTask.cancel(true);
			downloadTask = null;
		}
		downloadTask = new DownloadTask();
		downloadTask.execute(new Bundle[] { bundle });
	}

	final void refreshNetworkInfo() {
		// Type 0 is shown as LTE/3G and 1 as Wi-Fi; any other value blanks the label.
		// getNetworkType may be called twice here.
		if (DownloadState.getInstance().getNetworkType(this) == 0)
			networkType.setText("LTE/3G");
		else if (DownloadState.getInstance().getNetworkType(this) == 1)
			networkType.setText("Wi-Fi");
		else {
			networkType.setText(" ");
		}
		messageText.setText(getMessage(1));
	}

	@Override
	public void finishActivity(int resultCode) {
		// The task is aborted and cancelled before the result is set, so no download keeps running
		// after finish.
		if (downloadTask != null) {
			downloadTask.abort();
			downloadTask.cancel(true);
			downloadTask = null;
		}
		setResult(resultCode, new Intent());
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		DebugLog.log("+-----------------------------");
		DebugLog.log("| WIFI Setting complete ");
		DebugLog.log("+-----------------------------");
		// Only request code 8282 refreshes the labels and restarts the download; every result is
		// still passed to super.
		if (requestCode == 8282) {
			refreshNetworkInfo();
			startDownload();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		downloadTask = null;
		Bundle extras = getIntent().getExtras();
		this.downloadUrl = extras.getString("download_url");
		this.fileName = extras.getString("file_name");
		this.fileSize = extras.getLong("file_size");

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The orientation comes from the manifest entry. Portrait maps to ROTATION_180, which
		// falls into the else branch below like ROTATION_0. If the lookup fails, rotation keeps
		// its earlier static value.
		try {
			ComponentName name = new ComponentName(getPackageName(), getClass().getName());
			if (getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA).screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				rotation = Surface.ROTATION_180;
			} else
				rotation = Surface.ROTATION_90;

		} catch (PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}
		// Landscape case: screenWidth always takes the larger pixel dimension, whatever the
		// current metrics report.
		if ((rotation == Surface.ROTATION_90)|| (rotation == Surface.ROTATION_270)) {
			if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
				screenWidth = displayMetrics.widthPixels;
				screenHeight = displayMetrics.heightPixels;
			} else {
				screenWidth = displayMetrics.heightPixels;
				screenHeight = displayMetrics.widthPixels;
			}
			// Screens wider than about 5:3 scale from a 480 height. For example, 1920/1080 = 1.778
			// gives 480*1.778 = 853.3, while 1280x800 (ratio 1.6) uses 800.
			float ratio = screenWidth / screenHeight;
			if (ratio > 1.666f)
				scaleBase = 480.0F * ratio;
			else
				scaleBase = 800.0F;
		} else {
			// Portrait case: screenWidth takes the smaller dimension.
			if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
				screenWidth = displayMetrics.widthPixels;
				screenHeight = displayMetrics.heightPixels;
			} else {
				screenWidth = displayMetrics.heightPixels;
				screenHeight = displayMetrics.widthPixels;
			}
			// A 720x1080 screen has ratio 1.5 < 1.666, so scaleBase = 800/1.5 = 533.3. A 1080x1920
			// screen (ratio 1.778) uses 480, so scaleToDevice(30) = 1080*30/480 = 67.
			float ratio = screenHeight / screenWidth;
			if (ratio < 1.666f)
				scaleBase = 800.0F / ratio;
			else
				scaleBase = 480.0F;
		}
		DownloadContentView contentView = new DownloadContentView(
				this, this);
		setContentView(contentView);

		// Replaces any handler left by an earlier instance with this one.
		DownloadHandlerHolder holder = DownloadHandlerHolder.getInstance();
		if (holder.handler != null) {
			holder.handler = null;
		}
		holder.handler = this.handler;

		// pick a storage location with enough free space for the file
		if (DownloadState.getInstance().storagePath == null) {
			// External storage is preferred when its free space is strictly larger than fileSize.
			// Otherwise internal storage is used, and if neither fits, message 5 is shown and
			// setup stops.
			if (DownloadState.getInstance().hasExternalStorage) {
				if (DownloadState.getInstance().getExternalFreeSpace() > fileSize) {
					DownloadState.getInstance().storagePath =
							DownloadState.getInstance().getExternalPath(this);
				} else if (DownloadState.getInstance().getInternalFreeSpace() > fileSize) {
					DownloadState.getInstance().storagePath =
							DownloadState.getInstance().getInternalPath(this);
				} else {
					showMessageDialog(5);
					return;
				}
			}else if (DownloadState.getInstance().getInternalFreeSpace() > fileSize) {
				DownloadState.getInstance().storagePath =
						DownloadState.getInstance().getInternalPath(this);
			} else {
				showMessageDialog(6);
				return;
			}

		}else if (DownloadState.getInstance().hasExternalStorage) {
			if (DownloadState.getInstance().storageType == 1) {
				if (DownloadState.getInstance().getExternalFreeSpace() <= fileSize) {
					showMessageDialog(5);
					return;
				}
			} else if (DownloadState.getInstance().storageType == 2) {
				if (DownloadState.getInstance().getInternalFreeSpace() <= fileSize) {
					showMessageDialog(6);
					return;
				}
			}
		}else if (DownloadState.getInstance().getInternalFreeSpace() <= fileSize) {
			showMessageDialog(6);
			return;
		}

		// Type 0 asks for confirmation through message 0 instead of starting. Every other type
		// shows the labels and starts at once.
		if (DownloadState.getInstance().getNetworkType(this) == 0) {
			showMessageDialog(0);
		} else {
			refreshNetworkInfo();
			startDownload();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DebugLog.log("+-----------------------------");
		DebugLog.log("| onKeyDown " + keyCode);
		DebugLog.log("+-----------------------------");
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With no task, Back does nothing. An unfinished task prompts with message 7, and a
			// completed one finishes with result 3.
			if (downloadTask != null) {
				if (!downloadTask.completed)
					showMessageDialog(7);
				else
					finishActivity(3);
			}
			// Back returns false here, so the default back handling never runs.
			return false;
		// Volume keys are consumed and do nothing on this screen.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
