/*
 * Stand-in for the Facebook SDK's lifecycle helper: there is no Facebook sign-in here, so there is
 * no session to follow and no share result to track.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	/** The callback would follow the Facebook session, which this stand-in does not have. */
	public UiLifecycleHelper(Activity activity, Object callback) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
	}
}
