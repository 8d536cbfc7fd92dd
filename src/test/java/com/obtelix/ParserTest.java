/*
 * Runs Parser against a local TestSupport feed server. The items are one full item, one whose only
 * image is in the escaped description, and one with neither content nor link. A last test uses a
 * server that is already closed.
 */
package com.obtelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.cydelix.javafiles.Parser;
import org.cydelix.javafiles.Post;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	@Test
	public void readsItemsGuidsAbsentElementsAndTheFirstImage() throws Exception {
		try (TestSupport.FeedServer server = new TestSupport.FeedServer()) {
			server.add("g1", "Lake Natron");
			// The description holds escaped HTML, so its text content is an img tag that the
			// parser can match.
			server.items.add("<item><title>Plain</title><guid>g2</guid>"
					+ "<description>&lt;img src=\"http://img/d.png\"/&gt;</description></item>");
			server.items.add("<item><title>Bare</title><guid>g3</guid></item>");
			Parser parser = new Parser();
			String url = server.url("/feed");
			NodeList items = parser.getLatestPostList(url);

			Post full = parser.getBurathaNewsAtIndex((Element) items.item(0));
			assertEquals("Amina", full.getDc_creator());
			assertTrue(full.getContentencoded().contains("<p>Lake Natron</p>"));
			assertEquals(server.url("/icon-g1.png"), full.getIconUrl());

			Post plain = parser.getBurathaNewsAtIndex((Element) items.item(1));
			// A missing element reads as "" rather than null.
			assertEquals("", plain.getContentencoded());
			assertEquals("http://img/d.png", plain.getIconUrl());

			Post bare = parser.getBurathaNewsAtIndex((Element) items.item(2));
			assertEquals("", bare.getLink());
			// With no img in either the content or the description, the icon URL stays null.
			assertNull(bare.getIconUrl());

			assertEquals(Arrays.asList("g1", "g2", "g3"), parser.getLatestGuids(url));
		}
	}

	@Test
	public void aFeedThatCannotBeHadGivesNullAndNoGuids() throws Exception {
		String url;
		try (TestSupport.FeedServer server = new TestSupport.FeedServer()) {
			// The server closes when the try block ends, so the URL points at nothing and the
			// fetch fails.
			url = server.url("/feed");
		}
		Parser parser = new Parser();
		assertNull(parser.getLatestPostList(url));
		assertTrue(parser.getLatestGuids(url).isEmpty());
	}
}
