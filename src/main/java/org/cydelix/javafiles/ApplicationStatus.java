/*
 * Wraps one private SharedPreferences file that holds three boolean flags. Every getter returns
 * false for a key that was never written. Each setter writes its own key with commit, which blocks
 * until the value is saved.
 */
package org.cydelix.javafiles;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's night-mode, notification and vibrate choices, kept in SharedPreferences; each is off
 * until set.
 */
public class ApplicationStatus {

	private static final String PREFS_NAME = "applicationStatus";
	private static final String KEY_NIGHT_MODE = "nightMode";
	private static final String KEY_NOTIFICATION = "notification";
	private static final String KEY_VIBRATE = "vibrate";

	private SharedPreferences prefs;

	public ApplicationStatus(Context context) {
		// Every instance opens the same named file, so a value written through one instance is
		// read by any other.
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean getNightModeStatus() {
		return prefs.getBoolean(KEY_NIGHT_MODE, false);
	}

	public void setNightModeStatus(boolean status) {
		prefs.edit().putBoolean(KEY_NIGHT_MODE, status).commit();
	}

	public boolean getNotificationStatus() {
		return prefs.getBoolean(KEY_NOTIFICATION, false);
	}

	public void setNotificationStatus(boolean status) {
		prefs.edit().putBoolean(KEY_NOTIFICATION, status).commit();
	}

	public boolean getVibrateStatus() {
		return prefs.getBoolean(KEY_VIBRATE, false);
	}
}
