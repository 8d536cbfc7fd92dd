package com.obtelix;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here (README): launches MainActivity as the launcher does, with the feed served
 * from stubs/feed.xml on 127.0.0.1, and prints the navigation entries, then the news titles.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		try (TestSupport.FeedServer server = new TestSupport.FeedServer()) {
			server.feedFile = "stubs/feed.xml";
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.obtelix");
			MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
			ListView nav = (ListView) activity.findViewById(R.id.lvDrawer);
			System.out.println("Navigation:");
			for (int i = 0; i < nav.getAdapter().getCount(); i++) {
				System.out.println("  " + nav.getAdapter().getItem(i));
			}
			nav.performItemClick(null, 1, 1);
			TestSupport.waitFor(() -> activity.findViewById(R.id.listView) != null);
			System.out.println("News:");
			for (String title : TestSupport.titles(activity, 3)) {
				System.out.println("  " + title);
			}
		}
	}
}
