/*
 * Checks that MainActivity starts with HomeFragment in the content frame and lists the five drawer
 * labels in order, and that drawer positions 3 and 4 start the sync and sync preferences screens.
 */
package com.obtelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnHomeWithTheNavigationList() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView nav = (ListView) activity.findViewById(R.id.lvDrawer);
		String[] expected = { "Home", "News", "Settings", "Synchronize", "Sync preferences" };
		assertEquals(expected.length, nav.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], nav.getAdapter().getItem(i));
		}
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof HomeFragment);

		// performItemClick goes through the activity's listener, so it follows the same switch as
		// a tap; getNextStartedActivity hands back each started intent and removes it from the
		// queue, so the second check sees only the second intent.
		nav.performItemClick(null, 3, 3);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SynchronizeActivity.class.getName(), started.getComponent().getClassName());
		nav.performItemClick(null, 4, 4);
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuickPrefsActivity.class.getName(), started.getComponent().getClassName());
	}
}
