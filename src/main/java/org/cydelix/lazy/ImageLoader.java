/*
 * DisplayImage first records which URL each view should show, then either sets a cached bitmap at
 * once or queues a download. The worker downloads the bytes, picks a power-of-two sample size,
 * decodes, caches the bitmap by URL, stores it for the posts that use that URL, and posts the
 * result to the main thread. There the view is updated only if it still maps to the same URL.
 */
package org.cydelix.lazy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cydelix.database.DatabaseHandler;

/**
 * Shows images from their URLs: fetched on a background thread, scaled down to about the required
 * size, kept in a memory cache and stored as the icon of the posts that name the URL.
 */
public class ImageLoader {

	/**
	 * Static, so every ImageLoader shares these three threads.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views that are gone drop out; the value is the last URL requested for that
	 * view.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final int requiredSize;

	public ImageLoader(Context context, int requiredSize) {
		this.context = context.getApplicationContext();
		this.requiredSize = requiredSize;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap fetched = fetch(url);
				// A failed download or decode caches nothing and leaves the view as it is, so the
				// next DisplayImage for this URL tries again.
				if (fetched == null) {
					return;
				}
				memoryCache.put(url, fetched);
				new DatabaseHandler(context).updateIconOfRssItems(url, fetched);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been recycled for another row meanwhile.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(fetched);
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		try {
			byte[] data = download(url);
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			int scale = 1;
			// Doubles the sample size while the halved image still meets requiredSize on both
			// sides; e.g. 1000x800 with requiredSize 100 goes 2, 4, 8 and stops at 8, since
			// 1000/16 is 62, giving a 125x100 bitmap.
			while (bounds.outWidth / (scale * 2) >= requiredSize
					&& bounds.outHeight / (scale * 2) >= requiredSize) {
				scale *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private byte[] download(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
