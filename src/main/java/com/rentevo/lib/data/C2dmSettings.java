package com.rentevo.lib.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Push settings kept in the preferences, and the library's images (loaded from the classpath).
 */
public final class C2dmSettings {

	private static final String C2DM_FILE_NAME = "GvC2dm";

	/**
	 * Created lazily without synchronization; the instance holds no fields, and every value lives
	 * in the preferences.
	 */
	private static C2dmSettings instance;

	public static C2dmSettings getInstance() {
		if (instance == null)
			instance = new C2dmSettings();
		return instance;
	}

	/**
	 * MODE_PRIVATE keeps the file to this app; the same name always maps to the same preferences
	 * file.
	 */
	public static SharedPreferences getPreferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor(Context context, String name) {
		return getPreferences(context, name).edit();
	}

	/** the person's push consent: on until turned off */
	public boolean isUserAcceptC2dm(Context context) {
		return getPreferences(context, C2DM_FILE_NAME).getBoolean("userAccept", true);
	}

	public void setUserAcceptC2dm(Context context, boolean accept) {
		SharedPreferences.Editor editor = getEditor(context, C2DM_FILE_NAME);
		editor.putBoolean("userAccept", accept);
		// the other registration state has to be sent again
		editor.putBoolean(accept ? "registrationSent" : "unregistrationSent", false);
		editor.commit();
	}

	public String getRegistrationId(Context context) {
		return getPreferences(context, C2DM_FILE_NAME).getString("registrationId", null);
	}

	public void setRegistrationId(Context context, String regId) {
		SharedPreferences.Editor editor = getEditor(context, C2DM_FILE_NAME);
		editor.putString("registrationId", regId);
		editor.commit();
	}

	public boolean isRegistrationSent(Context context) {
		return getPreferences(context, C2DM_FILE_NAME).getBoolean("registrationSent", false);
	}

	public void setRegistrationSent(Context context, boolean sent) {
		setFlag(context, "registrationSent", sent);
	}

	public boolean isUnregistrationSent(Context context) {
		return getPreferences(context, C2DM_FILE_NAME).getBoolean("unregistrationSent", false);
	}

	public void setUnregistrationSent(Context context, boolean sent) {
		setFlag(context, "unregistrationSent", sent);
	}

	private static void setFlag(Context context, String key, boolean value) {
		// Same file as the readers above, so isRegistrationSent and isUnregistrationSent see what
		// this writes.
		getEditor(context, C2DM_FILE_NAME).putBoolean(key, value).commit();
	}

	public Drawable getDrawable(String name) {
		// Resolved relative to this class's package: name "x" reads x.png there. Null when absent
		// or unreadable; the stream closes on every path.
		try (InputStream stream = C2dmSettings.class.getResourceAsStream(name + ".png")) {
			return stream == null ? null : Drawable.createFromStream(stream, name);
		} catch (IOException e) {
			return null;
		}
	}
}
