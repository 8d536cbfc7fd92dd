/*
 * Builds a mailto SENDTO intent for the contact address with a preset subject, offers it through a
 * chooser and finishes at once, so no screen of its own stays behind.
 */
package com.obtelix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Starts an e-mail to the contact address and closes.
 */
public class ContactActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
				getResources().getString(R.string.contact_mail), null));
		mail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.mail_subject));
		startActivity(Intent.createChooser(mail, "Send e-mail"));
		finish();
	}
}
