/*
 * Checks the home page fragment that MainActivity shows first. Its WebView starts on the bundled
 * index page, loads links inside itself, and walks back through its own history on Back. When one
 * of the first three link targets fails to load, the accommodations, operators or contact screen
 * opens; any other failure shows a toast. Recreating the activity keeps the page and its history.
 * Links are read from the page's own href attributes, so the tests follow the asset, not fixed
 * names.
 */
package com.obtelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/**
	 * JUnit makes a new test instance for each test, so each test gets a fresh, resumed activity
	 * with HomeFragment in place.
	 */
	private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
	private final WebView web = (WebView) activity.findViewById(R.id.webview_page);

	/**
	 * Returns every href in data/index.html in page order; the tests expect the first to be a page
	 * in data and the next three to be the links for the three screens.
	 */
	private List<String> homeLinks() throws Exception {
		try (InputStream in = activity.getAssets().open("data/index.html")) {
			Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(
					new String(in.readAllBytes(), StandardCharsets.UTF_8));
			List<String> links = new ArrayList<String>();
			while (m.find()) {
				links.add(m.group(1));
			}
			return links;
		}
	}

	@Test
	public void showsTheHomePageAndLoadsLinksInTheWebViewWithBackWalkingHistory() throws Exception {
		assertEquals("file:///android_asset/data/index.html", shadowOf(web).getLastLoadedUrl());
		String page = homeLinks().get(0);
		// Opening the asset proves that the first link names a page stored next to index.html.
		activity.getAssets().open("data/" + page).close();
		// false means the WebView loads the link itself instead of passing it to another app.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page));

		// Robolectric's WebView keeps no history of its own: the two pages are entered by hand.
		shadowOf(web).pushEntryToHistory("file:///android_asset/data/index.html");
		shadowOf(web).pushEntryToHistory("file:///android_asset/data/" + page);
		// Robolectric's WebView hands no key events on, so the fragment's listener gets them directly.
		View.OnKeyListener keys = ReflectionHelpers.getField(
				ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		// A down and an up event are both sent, and the assertion expects exactly one goBack, so
		// only one of the two may act.
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void failingFolderLinksOpenTheirScreensAndOtherFailuresToast() throws Exception {
		WebViewClient client = shadowOf(web).getWebViewClient();
		Class<?>[] screens = { AccommodationsActivity.class, OperatorsActivity.class, ContactActivity.class };
		List<String> links = homeLinks();
		for (int i = 0; i < screens.length; i++) {
			// Links 1 to 3 of the page, when they fail to load, must each start the matching
			// screen, in the order of screens.
			client.onReceivedError(web, -1, "not found", links.get(i + 1));
			assertEquals(screens[i].getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// These failures must not move the WebView off the index page.
		assertEquals("file:///android_asset/data/index.html", shadowOf(web).getLastLoadedUrl());

		// A failing page that is not one of those links starts nothing and shows a toast.
		client.onReceivedError(web, -1, "not found", "file:///android_asset/data/missing.html");
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertEquals("Error In Loading Page", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recreationKeepsTheCurrentPageAndItsHistory() throws Exception {
		// Uses its own controller instead of the field's activity, so that recreate can be called.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		String page = "file:///android_asset/data/" + homeLinks().get(0);
		WebView before = (WebView) controller.get().findViewById(R.id.webview_page);
		shadowOf(before).pushEntryToHistory("file:///android_asset/data/index.html");
		shadowOf(before).pushEntryToHistory(page);
		// recreate destroys and rebuilds the activity; the new WebView must come back on the
		// second page with Back still possible.
		controller.recreate();
		WebView after = (WebView) controller.get().findViewById(R.id.webview_page);
		assertEquals(page, after.getUrl());
		assertTrue(after.canGoBack());
	}
}
