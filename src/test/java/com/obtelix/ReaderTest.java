/*
 * Opens the post reader by tapping the second row of the news list, then checks what the reader
 * shows and what its buttons start. The list reads its feed from a local server of three posts.
 * That server is built before showNews, because FeedServer sets the feed.url property the app
 * reads its feed from. Each test starts on the reader page of post g2, and stopFeed closes the
 * server after each test.
 */
package com.obtelix;

import static com.obtelix.TestSupport.newsList;
import static com.obtelix.TestSupport.showNews;
import static com.obtelix.TestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/**
	 * The feed of posts g1 to g3. Its url() gives the icon addresses that the assertions compare
	 * against.
	 */
	private TestSupport.FeedServer server;
	private PostPagerFinalReaderActivity reader;
	/**
	 * The pager's current page view; text() and every button click look their views up here.
	 */
	private View page;

	/** Opens the reader from a tap on the news list's second row, Serengeti National Park. */
	@Before
	public void openReader() throws Exception {
		// The order sets the rows: index 0 is g1, index 1 is g2 (Serengeti National Park) and
		// index 2 is g3.
		server = new TestSupport.FeedServer().add("g1", "Lake Natron").add("g2", "Serengeti National Park")
				.add("g3", "Lake Chala");
		MainActivity activity = showNews();
		// Waits for all three rows, since a click on an empty adapter would open nothing.
		titles(activity, 3);
		newsList(activity).performItemClick(null, 1, 1);
		// The reader is built from the intent that the list tap started, so it gets exactly the
		// extras the list put in.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		reader = Robolectric.buildActivity(PostPagerFinalReaderActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) reader.findViewById(R.id.myfivepanelpager);
		// Pager pages are found by a tag equal to their position, and the current one appears only
		// after the looper has run, hence the wait before the lookup.
		TestSupport.waitFor(() -> pager.findViewWithTag(pager.getCurrentItem()) != null);
		page = pager.findViewWithTag(pager.getCurrentItem());
	}

	@After
	public void stopFeed() {
		server.close();
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * The share buttons start a chooser that wraps an ACTION_SEND intent; both actions are
	 * asserted. Each call uses up the next started activity, so call it once per click.
	 */
	private Intent sharedIntent() {
		Intent chooser = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		return share;
	}

	@Test
	public void opensOnTheTappedPostWithIconHeaderedContent() {
		assertEquals("Serengeti National Park", text(R.id.txtNavTitle));
		assertEquals("Amina", text(R.id.txtNavUser));
		assertEquals("Mon, 07 Dec 2026 10:00:00 +0000", text(R.id.txtNavDate));
		// The item's content has its paragraph before the image, but the asserted text needs the
		// image first, closed by </body></html>, and "<p>Serengeti" after it. So the icon must
		// stand as a header ahead of the content.
		String html = shadowOf((WebView) page.findViewById(R.id.txtNavDesc)).getLastLoadData().data;
		assertTrue(html, html.contains("<img src='" + server.url("/icon-g2.png") + "'/></body></html><p>Serengeti"));
	}

	@Test
	public void readMoreShowsThePostsLinkOnlineAndToastsOffline() {
		page.findViewById(R.id.txtReadMore).performClick();
		Intent intent = shadowOf(reader).getNextStartedActivity();
		WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
		assertEquals("http://travel.test/g2",
				shadowOf((WebView) web.findViewById(R.id.webview_page)).getLastLoadedUrl());

		ConnectivityManager cm = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as offline, so the second click must toast instead of
		// opening the page.
		shadowOf(cm).setActiveNetworkInfo(null);
		page.findViewById(R.id.txtReadMore).performClick();
		assertEquals("Turn On Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareAndTwitterSendTheIconFileDescriptionAndLink() {
		// The shared icon is checked as a file on disk below, so external storage is reported as
		// mounted before the clicks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (int button : new int[] { R.id.imgOpenAll, R.id.imgTwitter }) {
			page.findViewById(button).performClick();
			Intent share = sharedIntent();
			// The description is "About " plus the title, as add() builds it.
			assertEquals("About Serengeti National Park", share.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals("http://travel.test/g2", share.getStringExtra(Intent.EXTRA_SUBJECT));
			Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
			// The server returns a PNG for any path other than /feed, so a non-empty file shows
			// that the icon was downloaded and saved.
			assertTrue(new File(image.getPath()).length() > 0);
		}
	}

	@Test
	public void facebookSharesLinkCaptionDescriptionAndPicture() {
		page.findViewById(R.id.imgFacebook).performClick();
		Intent share = sharedIntent();
		// The Facebook stub puts the caption in EXTRA_SUBJECT and joins description, link and
		// picture with newlines in EXTRA_TEXT.
		assertEquals("travelinfo.example", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("About Serengeti National Park\nhttp://travel.test/g2\n" + server.url("/icon-g2.png"),
				share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
