package com.obtelix;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Shows SettingFragment on its own screen, as the news list's settings item opens it.
 */
public class SettingActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new SettingFragment()).commit();
		}
	}
}
