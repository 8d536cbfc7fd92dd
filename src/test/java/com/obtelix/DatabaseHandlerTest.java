/*
 * Exercises DatabaseHandler on the Robolectric application's database: saving, listing, finding
 * and deleting posts, keeping bookmarks unique by title, saving search suggestions, and attaching
 * icon bytes to every post that shares an image URL.
 */
package com.obtelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.List;

import org.cydelix.database.DatabaseHandler;
import org.cydelix.javafiles.Post;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

	private static Post post(String guid, String title, String iconUrl) {
		Post post = new Post();
		post.setGuid(guid);
		post.setTitle(title);
		post.setIconUrl(iconUrl);
		return post;
	}

	@Test
	public void storesReadsFindsAndDeletesPosts() {
		Post bookmarked = post("g1", "Lake Natron", null);
		bookmarked.setBookmarked(true);
		// Insert order matters: getLatestPosts and getAllGuid are expected to list g1 before g2.
		db.saveLatestPost(bookmarked);
		db.saveLatestPost(post("g2", "Lake Chala", null));
		assertTrue(db.isPostExists());

		List<Post> posts = db.getLatestPosts();
		assertEquals("Lake Natron", posts.get(0).getTitle());
		assertTrue(posts.get(0).isBookmarked());
		assertFalse(posts.get(0).isRead());
		assertEquals(Arrays.asList("g1", "g2"), db.getAllGuid());
		assertEquals("Lake Chala", db.getPostFromGuid("g2").getTitle());
		// An unknown guid gives back a Post with no fields set, not null.
		assertNull(db.getPostFromGuid("missing").getTitle());

		// Deletion uses the database id that getLatestPosts filled in, not the guid.
		db.deleteSaveFeedsByID(posts.get(0).getId());
		assertEquals(Arrays.asList("g2"), db.getAllGuid());
	}

	@Test
	public void bookmarksAreStoredOncePerTitle() {
		// BookMarkFeed returns 1 when it stores a bookmark and 0 when one with the same title
		// already exists, even if the guid differs.
		assertEquals(1, db.BookMarkFeed(post("g1", "Lake Natron", null)));
		assertEquals(0, db.BookMarkFeed(post("g9", "Lake Natron", null)));
		assertEquals(1, db.getAllBookmarkFeeds().size());
		// Deleting the stored bookmark returns 1 and leaves the list empty.
		assertEquals(1, db.deleteBookMarkFeed(post("g1", "Lake Natron", null)));
		assertTrue(db.getAllBookmarkFeeds().isEmpty());
	}

	@Test
	public void searchSuggestionsAreSavedAndListed() {
		db.saveSearchSuggestion("park");
		db.saveSearchSuggestion("lake");
		assertEquals(Arrays.asList("park", "lake"), db.getSearchSuggestion());
	}

	@Test
	public void iconBytesAreStoredOncePerImageUrl() {
		// Both posts share one image URL, so a single update must give both of them the same
		// bytes.
		db.saveLatestPost(post("g1", "A", "http://img/1.png"));
		db.saveLatestPost(post("g2", "B", "http://img/1.png"));
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(0xFFFF0000);
		db.updateIconOfRssItems("http://img/1.png", red);
		byte[] stored = db.getPostFromGuid("g1").getIcon();
		assertArrayEquals(stored, db.getPostFromGuid("g2").getIcon());

		// A second, differently sized bitmap for the same URL must not replace the bytes already
		// stored.
		db.updateIconOfRssItems("http://img/1.png", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		assertArrayEquals(stored, db.getPostFromGuid("g1").getIcon());
	}
}
