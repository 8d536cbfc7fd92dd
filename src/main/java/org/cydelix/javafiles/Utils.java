package org.cydelix.javafiles;

/**
 * Holds the app-wide settings; the feed's address can be pointed elsewhere with the Java system
 * property feed.url.
 */
public class Utils {

	private static final String POST_URL = "http://travelinfo.example/feed/";
	private static Utils instance;

	public static synchronized Utils getInstance() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public String getPostUrl() {
		return System.getProperty("feed.url", POST_URL);
	}
}
