/*
 * Stand-in for the Facebook SDK's share dialog, which needs the Facebook app and a Facebook
 * sign-in: present() hands the link, caption, description and picture on as a share Intent.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;

public class FacebookDialog {

	private final Activity activity;
	private final Intent share;

	private FacebookDialog(Activity activity, Intent share) {
		this.activity = activity;
		this.share = share;
	}

	public PendingCall present() {
		// Unlike the SDK's dialog, which passes the share to the Facebook app, this starts the
		// system chooser with a plain-text ACTION_SEND intent.
		activity.startActivity(Intent.createChooser(share, "Share"));
		return new PendingCall();
	}

	public static class PendingCall {
	}

	public static class ShareDialogBuilder {

		private final Activity activity;
		private String link, caption, description, picture;

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setLink(String link) {
			this.link = link;
			return this;
		}

		public ShareDialogBuilder setCaption(String caption) {
			this.caption = caption;
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			this.description = description;
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			this.picture = picture;
			return this;
		}

		public FacebookDialog build() {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, caption);
			StringBuilder text = new StringBuilder();
			for (String part : new String[] { description, link, picture }) {
				if (part != null) {
					text.append(text.length() > 0 ? "\n" : "").append(part);
				}
			}
			share.putExtra(Intent.EXTRA_TEXT, text.toString());
			return new FacebookDialog(activity, share);
		}
	}
}
