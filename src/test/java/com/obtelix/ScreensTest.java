/*
 * Checks screens that need no feed. The accommodation and operator grids must open a full page for
 * a tapped cell. The contact screen must start a mail chooser and finish. The preference screen
 * must have its defaults and write to the default shared preferences. The synchronize list must
 * show four rows with the right checkbox and description visibility.
 */
package com.obtelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.cydelix.javafiles.WebItems;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Taps the grid's second cell and returns the full page that it opens. */
	private void openSecondEntry(Class<? extends DestinationActivity> screen) {
		DestinationActivity activity = Robolectric.setupActivity(screen);
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// Position 1 is tapped below, so the grid needs at least two cells.
		assertTrue(grid.getCount() >= 2);
		grid.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FullPageActivity.class.getName(), intent.getComponent().getClassName());
		FullPageActivity page = Robolectric.buildActivity(FullPageActivity.class, intent).setup().get();
		// The page is compared with the item passed under "fullPage", so the test does not depend
		// on which entries the grid holds.
		WebItems item = (WebItems) intent.getSerializableExtra("fullPage");
		assertEquals(item.getTitle(), ((TextView) page.findViewById(R.id.txt_Title)).getText().toString());
		assertEquals(item.getDesc(), ((TextView) page.findViewById(R.id.txt_desc)).getText().toString());
	}

	@Test
	public void accommodationCellOpensItsFullPage() {
		openSecondEntry(AccommodationsActivity.class);
	}

	@Test
	public void operatorCellOpensItsFullPage() {
		openSecondEntry(OperatorsActivity.class);
	}

	@Test
	public void contactStartsAnEmailAndCloses() {
		ContactActivity activity = Robolectric.setupActivity(ContactActivity.class);
		// The started activity is a chooser, and the mail intent sits inside it as EXTRA_INTENT.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto", mail.getData().getScheme());
		// In a mailto URI, the address is the scheme-specific part.
		assertEquals(activity.getString(R.string.contact_mail), mail.getData().getSchemeSpecificPart());
		assertEquals(activity.getString(R.string.mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Checked right after setup: the screen finishes itself once it has started the mail.
		assertTrue(activity.isFinishing());
	}

	/**
	 * findPreference on a PreferenceActivity is deprecated, hence the suppression.
	 */
	@Test
	@SuppressWarnings("deprecation")
	public void syncPreferencesAreStoredInTheDefaultPreferences() {
		QuickPrefsActivity activity = Robolectric.setupActivity(QuickPrefsActivity.class);
		CheckBoxPreference auto = (CheckBoxPreference) activity.findPreference("prefAutoSync");
		ListPreference interval = (ListPreference) activity.findPreference("prefSyncInterval");
		// Defaults: auto sync and startup sync are on, Wi-Fi-only sync is off, the interval is
		// "15" and it offers nine choices.
		assertTrue(auto.isChecked());
		assertTrue(((CheckBoxPreference) activity.findPreference("prefStartupSync")).isChecked());
		assertFalse(((CheckBoxPreference) activity.findPreference("prefWiFiSync")).isChecked());
		assertEquals("15", interval.getValue());
		assertEquals(9, interval.getEntryValues().length);

		// Each read passes the opposite of the new value as its default (true and null), so only a
		// value really stored passes.
		auto.setChecked(false);
		interval.setValue("1440");
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefAutoSync", true));
		assertEquals("1440", PreferenceManager.getDefaultSharedPreferences(activity).getString("prefSyncInterval", null));
	}

	@Test
	public void synchronizeListShowsFourRowsWithoutIntervalCheckbox() {
		SynchronizeActivity activity = Robolectric.setupActivity(SynchronizeActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.listView);
		assertEquals(4, list.getCount());
		// A null convertView makes the adapter inflate a fresh row; row 1 is the interval row.
		View interval = list.getAdapter().getView(1, null, list);
		assertEquals("Sync interval", ((TextView) interval.findViewById(R.id.txt_header)).getText().toString());
		assertEquals(View.GONE, interval.findViewById(R.id.check_item).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.check_item).getVisibility());
		// The interval row's view, recycled for another row, shows that row's checkbox.
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, interval, list).findViewById(R.id.check_item).getVisibility());
		// Row 3 is the Wi-Fi row, which shows a visible description.
		View wifi = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, wifi.findViewById(R.id.txt_desc).getVisibility());
		assertEquals("sync article only when Wi-Fi is connected",
				((TextView) wifi.findViewById(R.id.txt_desc)).getText().toString());
	}
}
