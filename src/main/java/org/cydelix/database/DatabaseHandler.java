/*
 * Stores the reader's data in one SQLite database through SQLiteOpenHelper, which calls onCreate
 * to build seven tables on first open and onUpgrade when the stored version is older than
 * DATABASE_VERSION. The methods here work on three of those tables: saved posts in latestposts,
 * bookmarks in rssBookmark, and search tags in autosearch. Readers turn rows into Post objects by
 * column position, so they rely on the column order written in the CREATE statements. Many methods
 * close the database when done, and the next getReadableDatabase or getWritableDatabase call
 * reopens it.
 */
package org.cydelix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.cydelix.javafiles.Post;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs, which drops
     * every table, so all stored posts, bookmarks and tags are lost.
     */
    private static final int DATABASE_VERSION = 18;
    private static final String DATABASE_NAME = "rssReader";

    private static final String TABLE_RSS = "websites";
    private static final String TABLE_LATEST_POSTS = "latestposts";
    private static final String TABLE_RSSBOOKMARK = "rssBookmark";
    private static final String TABLE_RSSCATEGORY = "rssCategory";
    private static final String TABLE_TOTAL_CATEGORY = "totalCategory";
    private static final String TABLE_SEARCHSUGGESTIONS = "autosearch";
    private static final String TABLE_FAVICON = "favicons";


    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_LINK = "link";
    private static final String KEY_RSS_LINK = "rss_link";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_REMARK = "favourite";
    private static final String KEY_COUNT = "postcount";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_USER = "user";
    private static final String KEY_READ = "read";
    private static final String KEY_BOOKMARK = "bookmark";



    private static final String KEY_GUID = "guid";
    private static final String KEY_CONTENT_ENCODE = "contentencode";
    private static final String KEY_PUBDATE = "pubdate";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_IMAGE_URL = "image_url";
    private static final String KEY_SLASH_COMMENTS = "slash_comments";
    private static final String KEY_WFW_COMMENTS = "comment_url";
    private static final String KEY_SEARCH_TAGS = "searchtags";
    private static final String KEY_CATEGORYNAME = "c_name";
    private static final String KEY_CATEGORY_COUNT = "count";
    private static final String KEY_FAVICON = "favicon";


    // CONSTRUCTOR
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Columns are listed in the order id, title, link, rss_link, description, favourite,
        // postcount, category; only this CREATE text defines that order.
        String CREATE_RSS_TABLE = "CREATE TABLE " + TABLE_RSS + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_TITLE + " TEXT," + KEY_LINK + " TEXT," + KEY_RSS_LINK + " TEXT," + KEY_DESCRIPTION + " TEXT,"
                + KEY_REMARK + " TEXT, " + KEY_COUNT + " TEXT, " + KEY_CATEGORY + " TEXT "
                + ")";
        Log.i("create query", CREATE_RSS_TABLE);
        // The id column here is plain TEXT with no key or uniqueness, so nothing in the schema
        // stops duplicate bookmarks; BookMarkFeed prevents them by checking the title first.
        // getAllBookmarkFeeds reads title through image as indexes 1 to 8.
        String CREATE_RSS_BOOKMARK_TABLES = " CREATE TABLE " + TABLE_RSSBOOKMARK + "(" + KEY_ID + " TEXT, " + KEY_TITLE + " TEXT, "
                + KEY_LINK + " TEXT, " + KEY_GUID + " TEXT, " + KEY_DESCRIPTION + " TEXT, " + KEY_CONTENT_ENCODE + " TEXT, "
                + KEY_PUBDATE + " TEXT, " + KEY_USER + " TEXT, " + KEY_IMAGE + " BLOB "
                + ")";
        // getLatestPosts and getPostFromGuid read these fourteen columns by index, 0 for id
        // through 13 for bookmark, so inserting, removing or reordering a column here shifts every
        // later index in those readers. Because id is INTEGER PRIMARY KEY and saveLatestPost never
        // sets it, SQLite fills it with the row's own rowid.
        String CREATE_LATEST_POST_TABLES = " CREATE TABLE " + TABLE_LATEST_POSTS + "(" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_TITLE + " TEXT, "
                + KEY_LINK + " TEXT, " + KEY_GUID + " TEXT, " + KEY_DESCRIPTION + " TEXT, " + KEY_CONTENT_ENCODE + " TEXT, "
                + KEY_PUBDATE + " TEXT, " + KEY_USER + " TEXT, " + KEY_IMAGE_URL + " TEXT, " + KEY_IMAGE + " BLOB, "
                + KEY_SLASH_COMMENTS + " TEXT, " + KEY_WFW_COMMENTS + " TEXT, " + KEY_READ + " INTEGER, " + KEY_BOOKMARK + " INTEGER "
                + ")";

        String CREATE_RSS_CATEGORY_TABLES = " CREATE TABLE " + TABLE_RSSCATEGORY + "(" + KEY_TITLE + " TEXT, " + KEY_CATEGORY_COUNT + " TEXT, "
                + KEY_LINK + " TEXT" + ")";
        // link is the primary key, so each link can hold at most one favicon row.
        String CREATE_RSS_FAVICON_TABLES = " CREATE TABLE " + TABLE_FAVICON + "(" + KEY_LINK + " TEXT PRIMARY KEY, " + KEY_FAVICON + " Blob "
                + ")";

        // The tag is the primary key, so saving the same tag twice makes the second insert fail
        // instead of adding a duplicate.
        String CREATE_SEARCH_TAGS_TABLE = " CREATE TABLE " + TABLE_SEARCHSUGGESTIONS + "(" + KEY_SEARCH_TAGS + " TEXT PRIMARY KEY "
                + ")";
        String CREATE_CATEGORY_TOTAL_TABLE = " CREATE TABLE " + TABLE_TOTAL_CATEGORY + "(" + KEY_CATEGORYNAME + " TEXT PRIMARY KEY "
                + ")";
        db.execSQL(CREATE_LATEST_POST_TABLES);
        db.execSQL(CREATE_RSS_TABLE);
        db.execSQL(CREATE_RSS_BOOKMARK_TABLES);
        db.execSQL(CREATE_RSS_CATEGORY_TABLES);
        db.execSQL(CREATE_SEARCH_TAGS_TABLE);
        db.execSQL(CREATE_RSS_FAVICON_TABLES);
        db.execSQL(CREATE_CATEGORY_TOTAL_TABLE);
    }

    /**
     * oldVersion and newVersion are not consulted: every upgrade drops all seven tables and then
     * rebuilds them empty through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RSS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LATEST_POSTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RSSBOOKMARK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RSSCATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCHSUGGESTIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVICON);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TOTAL_CATEGORY);

        onCreate(db);
    }


    /**
     * Returns 1 when a new bookmark row was written, 0 when a bookmark with the same title already
     * exists, and -1 when the insert failed. For example, bookmarking a post titled "A" twice
     * gives 1 the first time and 0 the second, because the second lookup finds one row.
     */
    public long BookMarkFeed(Post feed) {
        SQLiteDatabase db = this.getWritableDatabase();
        String CHECK_BOOK_MARK_SQL = "select * from rssBookmark where title =?";
        long result = 0;
        // The existing bookmark is found by title alone, so two different posts that share a title
        // count as the same bookmark.
        Cursor cursor = db.rawQuery(CHECK_BOOK_MARK_SQL, new String[]{String.valueOf(feed.getTitle())});
        if (cursor.getCount() == 0) {

            ContentValues feeds = new ContentValues();
            feeds.put(KEY_ID, feed.getId());
            feeds.put(KEY_TITLE, feed.getTitle());
            feeds.put(KEY_LINK, feed.getLink());
            feeds.put(KEY_GUID, feed.getGuid());
            feeds.put(KEY_DESCRIPTION, feed.getDescription());
            feeds.put(KEY_CONTENT_ENCODE, feed.getContentencoded());
            feeds.put(KEY_PUBDATE, feed.getPubdate());
            feeds.put(KEY_USER, feed.getDc_creator());
            feeds.put(KEY_IMAGE, feed.getIcon());


            // SQLiteDatabase.insert returns the new rowid, or -1 on error rather than throwing.
            result = db.insert(TABLE_RSSBOOKMARK, null, feeds);

            // The database is closed only on success; the cursor is closed below on every path.
            if (result != -1) {
                db.close();
                // The rowid is reduced to a plain success flag, so a row inserted with rowid 7
                // still returns 1.
                result = 1;
            }

        }
        cursor.close();

        return result;
    }

    /**
     * Column 0 (id) is not read, so each returned Post keeps whatever id a new Post starts with.
     * Returns an empty list when there are no bookmarks.
     */
    public List<Post> getAllBookmarkFeeds() {
        List<Post> feedList = new ArrayList<>();

//        SELECT & FETCH QUERY
        String selectQuery = "SELECT  * FROM " + TABLE_RSSBOOKMARK;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        Log.i("query", selectQuery);
        Log.i("cursor", cursor.getCount() + "");

        // moveToFirst is false on an empty table, which skips the do-while; entering it
        // unconditionally would read from an invalid row.
        if (cursor.moveToFirst()) {
            do {
                Post item = new Post();
                item.setTitle(cursor.getString(1));
                item.setLink(cursor.getString(2));
                item.setGuid(cursor.getString(3));
                item.setDescription(cursor.getString(4));
                item.setContentencoded(cursor.getString(5));
                item.setPubdate(cursor.getString(6));
                item.setDc_creator(cursor.getString(7));
                item.setIcon(cursor.getBlob(8));
                feedList.add(item);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return feedList;
    }

    /**
     * Any exception is printed and swallowed, and the caller gets no result.
     */
    public void saveLatestPost(Post post) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();

            // No id is put, so the row gets the next rowid from SQLite; booleans are stored as 1
            // or 0 through getIntegerValue so the readers can turn them back with getBooleanValue.
            cv.put(KEY_TITLE, post.getTitle());
            cv.put(KEY_LINK, post.getLink());
            cv.put(KEY_GUID, post.getGuid());
            cv.put(KEY_DESCRIPTION, post.getDescription());
            cv.put(KEY_CONTENT_ENCODE, post.getContentencoded());
            cv.put(KEY_PUBDATE, post.getPubdate());
            cv.put(KEY_USER, post.getDc_creator());
            cv.put(KEY_IMAGE_URL, post.getIconUrl());
            cv.put(KEY_WFW_COMMENTS, post.getWfw_commentRss());
            cv.put(KEY_SLASH_COMMENTS, post.getSlash_commentsRss());
            cv.put(KEY_BOOKMARK, getIntegerValue(post.isBookmarked()));
            cv.put(KEY_READ, getIntegerValue(post.isRead()));
            db.insert(TABLE_LATEST_POSTS, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True as soon as latestposts holds at least one row; only the first row is fetched, none is
     * read.
     */
    public boolean isPostExists() {
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM " + TABLE_LATEST_POSTS;
        boolean exists;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            cursor.close();
            db.close();
            exists = true;
        } else {
            cursor.close();
            db.close();
            exists = false;
        }
        return exists;
    }

    /**
     * Fills in the stored image for saved posts whose image_url equals icon_url, but only when the
     * first matching row still has no image and bmp is not null. If that first row already has an
     * image nothing is written, even if other rows with the same URL are empty.
     */
    public void updateIconOfRssItems(String icon_url, Bitmap bmp) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT " + KEY_IMAGE + " FROM " + TABLE_LATEST_POSTS + " WHERE " + KEY_IMAGE_URL + " = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(icon_url)});
        if (c.moveToNext()) {
            byte[] image = c.getBlob(0);
            if (image == null) {
                if (bmp != null) {
                    SQLiteDatabase dbW = this.getWritableDatabase();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The bitmap is encoded as PNG into a byte array, which is stored in the BLOB
                    // column; PNG is lossless, so the quality argument of 100 has no effect on the
                    // output.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    ContentValues cv = new ContentValues();
                    cv.put(KEY_IMAGE, byteArray);
                    // The update matches by URL, so every saved post sharing this image URL
                    // receives the same bytes.
                    dbW.update(TABLE_LATEST_POSTS, cv, KEY_IMAGE_URL + "= ?", new String[]{String.valueOf(icon_url)});
                    dbW.close();
                }

            }

        }
        c.close();

    }

    /**
     * A row that throws while it is read is skipped, and the loop goes on with the next row. The
     * database stays open after return.
     */
    public List<Post> getLatestPosts() {
        List<Post> posts = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_LATEST_POSTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Each field comes from a fixed column index matching the latestposts CREATE order; read
        // and bookmark are stored as integers and turned back into booleans, where only the value
        // 1 means true.
        if (cursor.moveToFirst()) {
            do {
                try {
                    Post post = new Post();
                    post.setId(cursor.getString(0));
                    post.setTitle(cursor.getString(1));
                    post.setLink(cursor.getString(2));
                    post.setGuid(cursor.getString(3));
                    post.setDescription(cursor.getString(4));
                    post.setContentencoded(cursor.getString(5));
                    post.setPubdate(cursor.getString(6));
                    post.setDc_creator(cursor.getString(7));
                    post.setIconUrl(cursor.getString(8));
                    post.setIcon(cursor.getBlob(9));
                    post.setSlash_commentsRss(cursor.getString(10));
                    post.setWfw_commentRss(cursor.getString(11));
                    post.setRead(getBooleanValue(cursor.getInt(12)));
                    post.setBookmarked(getBooleanValue(cursor.getInt(13)));
                    posts.add(post);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return posts;
    }

    /**
     * Returns the guid of every saved post, one entry per row, so repeated guids appear
     * repeatedly; an empty table gives an empty list.
     */
    public List<String> getAllGuid() {

        List<String> feed_guid = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_LATEST_POSTS, new String[]{KEY_GUID}, null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                feed_guid.add(c.getString(0));

            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return feed_guid;
    }

    /**
     * Returns the first saved post whose guid matches; when none matches, the freshly created,
     * unfilled Post is returned instead of null, so callers cannot use null to detect a miss.
     */
    public Post getPostFromGuid(String guid) {
        Post post = new Post();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_LATEST_POSTS + " WHERE " + KEY_GUID + " =?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(guid)});
            if (cursor.moveToFirst()) {
                post.setId(cursor.getString(0));
                post.setTitle(cursor.getString(1));
                post.setLink(cursor.getString(2));
                post.setGuid(cursor.getString(3));
                post.setDescription(cursor.getString(4));
                post.setContentencoded(cursor.getString(5));
                post.setPubdate(cursor.getString(6));
                post.setDc_creator(cursor.getString(7));
                post.setIconUrl(cursor.getString(8));
                post.setIcon(cursor.getBlob(9));
                post.setSlash_commentsRss(cursor.getString(10));
                post.setWfw_commentRss(cursor.getString(11));
                post.setRead(getBooleanValue(cursor.getInt(12)));
                post.setBookmarked(getBooleanValue(cursor.getInt(13)));

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();

        return post;
    }

    /**
     * rawQuery does not run the statement until the cursor is read, so the getCount call is what
     * makes this DELETE execute; the count it returns comes from the cursor, not from the number
     * of rows deleted.
     */
    public int deleteSaveFeeds() {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "DELETE FROM " + TABLE_LATEST_POSTS;
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Returns 0 whenever delete completes, even if no row had this id, and 1 only when delete
     * threw.
     */
    public int deleteSaveFeedsByID(String id) {
        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(TABLE_LATEST_POSTS, KEY_ID + " =?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
            result = 1;
        }


        return result;
    }

    /**
     * Deletes every bookmark with the post's title, matching how BookMarkFeed detects duplicates,
     * and returns how many rows were removed, 0 if none matched.
     */
    public int deleteBookMarkFeed(Post feed) {
        SQLiteDatabase db = this.getWritableDatabase();

        int row = db.delete(TABLE_RSSBOOKMARK, KEY_TITLE + " = ?", new String[]{String.valueOf(feed.getTitle())});
        db.close();

        return row;
    }

    /**
     * Returns 1 whether or not the row was added; a tag that is already stored makes insert return
     * -1, which is ignored here.
     */
    public int saveSearchSuggestion(String tag) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(KEY_SEARCH_TAGS, tag);
        db.insert(TABLE_SEARCHSUGGESTIONS, null, cv);
        db.close();
        return 1;
    }

    /**
     * Reads column 0, the only column of autosearch, into a list; an empty table gives an empty
     * list.
     */
    public List<String> getSearchSuggestion() {
        List<String> tagList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_SEARCHSUGGESTIONS;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                tagList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return tagList;
    }

    /**
     * Only 1 maps to true; 0, 2 or -1 all give false, so any other nonzero value stored in read or
     * bookmark reads back as false.
     */
    public static boolean getBooleanValue(int value) {
        if (value == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inverse of getBooleanValue: true becomes 1 and false becomes 0, so a value written here and
     * read back with getBooleanValue comes back unchanged.
     */
    public static int getIntegerValue(boolean value) {
        if (value) {
            return 1;
        } else {
            return 0;
        }
    }
}
