/*
 * Drives the news list through MainActivity, with a local feed server serving three items. On a
 * first load the list shows the items in reverse feed order and stores them. Starting offline with
 * nothing stored shows a toast, while stored posts are shown and start the sync service.
 * Pull-to-refresh adds unseen posts, search filters titles and opens the right post, rows get
 * icons, and the internet dialog's OK closes everything. showNews, titles, newsList and waitFor
 * come from TestSupport.
 */
package com.obtelix;

import static com.obtelix.TestSupport.newsList;
import static com.obtelix.TestSupport.showNews;
import static com.obtelix.TestSupport.titles;
import static com.obtelix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SearchView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.cydelix.database.DatabaseHandler;
import org.cydelix.javafiles.Post;
import org.cydelix.service.SyncronizeService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class PostListFragmentTest {

	private TestSupport.FeedServer server;

	@Before
	public void serveFeed() throws Exception {
		// Each test gets a fresh server, closed in stopFeed, so items added in one test never
		// reach another.
		server = new TestSupport.FeedServer().add("g1", "Lake Natron").add("g2", "Serengeti National Park")
				.add("g3", "Lake Chala");
	}

	@After
	public void stopFeed() {
		server.close();
	}

	/**
	 * Valid only after showNews has put PostListFragment in flContent.
	 */
	private PostListFragment fragment(MainActivity activity) {
		return (PostListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
	}

	@Test
	public void emptyDatabaseOnlineLoadsShowsAndStoresTheFeed() throws Exception {
		MainActivity activity = showNews();
		assertEquals(Arrays.asList("Lake Chala", "Serengeti National Park", "Lake Natron"), titles(activity, 3));
		// The posts are stored after the list is shown, so the test polls instead of checking
		// once.
		waitFor(() -> new DatabaseHandler(activity).getAllGuid().size() == 3);
	}

	@Test
	public void aDeviceWithAMenuKeyStillGetsTheOverflowMenu() throws Exception {
		ViewConfiguration config = ViewConfiguration.get(RuntimeEnvironment.getApplication());
		Field menuKey = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
		menuKey.setAccessible(true);
		// Makes the device appear to have a hardware menu key; showing the news list must clear
		// this flag so the overflow menu still appears.
		menuKey.setBoolean(config, true);
		showNews();
		assertFalse(menuKey.getBoolean(config));
	}

	@Test
	public void offlineEmptyDatabaseToastsNoInternet() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and an empty database, the list must stay empty and only a toast
		// appears.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity activity = showNews();
		assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		assertEquals(0, newsList(activity).getCount());
	}

	@Test
	public void savedPostsAreShownAndStartTheSyncService() throws Exception {
		Post saved = new Post();
		saved.setTitle("Stored post");
		saved.setGuid("s1");
		// With a post already stored, the list shows that post and not the three served ones.
		new DatabaseHandler(RuntimeEnvironment.getApplication()).saveLatestPost(saved);
		MainActivity activity = showNews();
		assertEquals(Arrays.asList("Stored post"), titles(activity, 1));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SyncronizeService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void pullSavesUnseenPostsOnceAndEndsTheIndicator() throws Exception {
		MainActivity activity = showNews();
		titles(activity, 3);
		server.add("g4", "Arusha");
		PullToRefreshLayout layout = (PullToRefreshLayout) newsList(activity).getParent();
		long now = SystemClock.uptimeMillis();
		// A press near the top followed by a long drag downward starts the pull-to-refresh
		// gesture.
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 900, 0));
		assertTrue(layout.isRefreshing());
		waitFor(() -> !layout.isRefreshing());
		assertEquals(4, newsList(activity).getCount());
		// The three existing posts keep their stored order, and only the unseen g4 is added, once,
		// at the end.
		assertEquals(Arrays.asList("g3", "g2", "g1", "g4"), new DatabaseHandler(activity).getAllGuid());
	}

	@Test
	public void searchFiltersByTitleIgnoringCaseAndATapOpensTheShownPost() throws Exception {
		MainActivity activity = showNews();
		titles(activity, 3);
		PopupMenu popup = new PopupMenu(activity, newsList(activity));
		// The fragment's menu is inflated into a popup menu to get a real SearchView from the
		// action_search item.
		fragment(activity).onCreateOptionsMenu(popup.getMenu(), popup.getMenuInflater());
		SearchView search = (SearchView) popup.getMenu().findItem(R.id.action_search).getActionView();

		// An upper-case query still matches "Park", so filtering must ignore case.
		search.setQuery("PARK", false);
		assertEquals(Arrays.asList("Serengeti National Park"), titles(activity, 1));
		newsList(activity).performItemClick(null, 0, 0);
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals("latest_post", reader.getAction());
		// The position passed on is the post's place in the full list, 1, not its row 0 in the
		// filtered list.
		assertEquals(1, reader.getIntExtra("position", -1));

		// A refresh during the search shows the reloaded posts.
		server.add("g4", "Arusha");
		// Calling onRefreshStarted directly skips the gesture; all four reloaded posts must show
		// even though the query is still set.
		fragment(activity).onRefreshStarted(newsList(activity));
		waitFor(() -> newsList(activity).getCount() == 4);

		// Clearing the query must still leave four titles, so the filter works over the reloaded
		// posts.
		search.setQuery("", false);
		titles(activity, 4);
	}

	@Test
	public void rowsGetTheirIconsFromTheFeedAndStoreThem() throws Exception {
		MainActivity activity = showNews();
		titles(activity, 3);
		DatabaseHandler db = new DatabaseHandler(activity);
		// Waits until every stored post has icon bytes, then until the first row's image view
		// shows a bitmap.
		waitFor(() -> db.getLatestPosts().stream().allMatch(post -> post.getIcon() != null));
		waitFor(() -> ((ImageView) newsList(activity).getChildAt(0).findViewById(R.id.imgPostIcon))
				.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void internetDialogOkClosesTheDialogAndTheActivity() throws Exception {
		MainActivity activity = showNews();
		// Called directly, without any real loss of connection.
		fragment(activity).showInternetDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		assertFalse(dialog.isShowing());
		// OK must both dismiss the dialog and finish the activity that hosts it.
		assertTrue(activity.isFinishing());
	}
}
