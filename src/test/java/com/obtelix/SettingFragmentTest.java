/*
 * Opens the settings screen from the news list's options menu. Checks that the night and
 * notification switches repaint the background, are stored where ApplicationStatus reads them, and
 * come back checked when the screen is built again.
 */
package com.obtelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupMenu;
import android.widget.Switch;

import org.cydelix.javafiles.ApplicationStatus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	/**
	 * The cast assumes the main layout's background is a plain ColorDrawable.
	 */
	private int background(SettingActivity activity) {
		return ((ColorDrawable) activity.findViewById(R.id.relativeMainLayout).getBackground()).getColor();
	}

	@Test
	public void switchesRepaintPersistAndComeBackAsStored() throws Exception {
		MainActivity main = TestSupport.showNews();
		PostListFragment news = (PostListFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContent);
		// A PopupMenu supplies a Menu and MenuInflater, so the fragment's menu callbacks can be
		// driven without an action bar.
		PopupMenu popup = new PopupMenu(main, main.findViewById(R.id.listView));
		news.onCreateOptionsMenu(popup.getMenu(), popup.getMenuInflater());
		news.onOptionsItemSelected(popup.getMenu().findItem(R.id.action_settings));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		assertNotNull(settings.findViewById(R.id.adView));
		// The day colour is saved now, so the end can check that turning night mode off restores
		// it.
		int day = background(settings);
		((Switch) settings.findViewById(R.id.btnSwitchNight)).setChecked(true);
		assertEquals(settings.getResources().getColor(R.color.black), background(settings));
		((Switch) settings.findViewById(R.id.btnSwitchNotification)).setChecked(true);
		// A new ApplicationStatus reads the stored state, not the activity's own fields.
		ApplicationStatus status = new ApplicationStatus(settings);
		assertTrue(status.getNightModeStatus() && status.getNotificationStatus());

		// A fresh activity from the same intent must restore the switches and the black background
		// from storage.
		settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		assertTrue(((Switch) settings.findViewById(R.id.btnSwitchNight)).isChecked());
		assertTrue(((Switch) settings.findViewById(R.id.btnSwitchNotification)).isChecked());
		assertEquals(settings.getResources().getColor(R.color.black), background(settings));

		((Switch) settings.findViewById(R.id.btnSwitchNight)).setChecked(false);
		assertEquals(day, background(settings));
	}
}
