package com.obtelix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** A feed on a local server that feed.url points at, and waiting for the app's background work. */
public class TestSupport {

	/** Serves /feed, built from the items added or read from a file, and a PNG at any other path. */
	public static class FeedServer implements AutoCloseable {
		public final List<String> items = new ArrayList<String>();
		public String feedFile;
		private final HttpServer server;

		public FeedServer() throws Exception {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				byte[] body;
				if (path.equals("/feed")) {
					body = feedFile != null ? Files.readAllBytes(Paths.get(feedFile))
							: feed().getBytes(StandardCharsets.UTF_8);
				} else {
					body = Files.readAllBytes(Paths.get("src/main/res/drawable/lake_chala.png"));
				}
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
			server.start();
			System.setProperty("feed.url", url("/feed"));
		}

		public String url(String path) {
			return "http://127.0.0.1:" + server.getAddress().getPort() + path;
		}

		/** Adds an item whose content holds an image at /icon-N.png. */
		public FeedServer add(String guid, String title) {
			items.add("<item><title>" + title + "</title><link>http://travel.test/" + guid
					+ "</link><guid>" + guid + "</guid><description>About " + title
					+ "</description><content:encoded><![CDATA[<p>" + title + "</p><img src='"
					+ url("/icon-" + guid + ".png") + "'/>]]></content:encoded>"
					+ "<pubDate>Mon, 07 Dec 2026 10:00:00 +0000</pubDate><dc:creator>Amina</dc:creator></item>");
			return this;
		}

		private synchronized String feed() {
			return "<?xml version='1.0' encoding='UTF-8'?><rss version='2.0'"
					+ " xmlns:content='http://purl.org/rss/1.0/modules/content/'"
					+ " xmlns:dc='http://purl.org/dc/elements/1.1/'><channel><title>t</title>"
					+ String.join("", items) + "</channel></rss>";
		}

		@Override
		public void close() {
			server.stop(0);
			System.clearProperty("feed.url");
		}
	}

	/** Launches the app and chooses News in the navigation list. */
	public static MainActivity showNews() throws InterruptedException {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		((ListView) activity.findViewById(R.id.lvDrawer)).performItemClick(null, 1, 1);
		waitFor(() -> activity.findViewById(R.id.listView) != null);
		return activity;
	}

	public static ListView newsList(MainActivity activity) {
		return (ListView) activity.findViewById(R.id.listView);
	}

	/** Waits until the news list shows this many rows and returns their titles. */
	public static List<String> titles(MainActivity activity, int rows) throws InterruptedException {
		waitFor(() -> newsList(activity).getCount() == rows);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows; i++) {
			View row = newsList(activity).getAdapter().getView(i, null, newsList(activity));
			titles.add(((TextView) row.findViewById(R.id.txtPostTitle)).getText().toString());
		}
		return titles;
	}

	/** Runs the main looper until the condition holds, for 10 seconds at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not reached");
	}
}
