/*
 * Background service that checks a news feed for posts not yet stored, saves them and notifies the
 * user. onCreate goes through validationForService and checkAutoSync. These may set the next alarm
 * through scheduleService and, when a network is up, start SyncroniseDatabaseAsync. That task
 * collects in updatedPostGuids the feed GUIDs missing from the database. If there are any,
 * UpdateDatabase saves the posts, trims the store, notifies and broadcasts DB_INTENT. The service
 * stops itself once a sync ends or is skipped.
 */
package org.cydelix.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.obtelix.MainActivity;
import com.obtelix.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.cydelix.broadcast.SyncronizeDatabase;
import org.cydelix.database.DatabaseHandler;
import org.cydelix.javafiles.ApplicationStatus;
import org.cydelix.javafiles.InternetConnection;
import org.cydelix.javafiles.Parser;
import org.cydelix.javafiles.Post;
import org.cydelix.javafiles.Utils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SyncronizeService extends Service {

	/**
	 * Action of the broadcast sent after new posts were stored, so listeners can reload.
	 */
	public static final String DB_INTENT = "com.mobilemerit.newsreader.DB_UPDATE";
	SharedPreferences sharedPrefs;
	int counter = 0;
	/**
	 * Exclusive upper bound for the random notification ids and pending-intent request codes in
	 * notifyUser.
	 */
	public static int IDs = 21356;
	int updatedPost = -1;
	String[] urls = new String[4];
	/**
	 * Filled by SyncroniseDatabaseAsync and read by UpdateDatabase to choose which posts to notify
	 * about; it is only ever added to.
	 */
	List<String> updatedPostGuids = new ArrayList<String>();
	/**
	 * Static so other classes can read the posts found by the latest sync; checkAutoSync replaces
	 * it with an empty list before each sync starts.
	 */
	public static List<Post> updatedPostsItems;
	private ApplicationStatus status;
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		status = new ApplicationStatus(this);
		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(SyncronizeService.this);
		validationForService();
	}

	/**
	 * When the Wi-Fi-only preference is on and Wi-Fi is down, the service syncs nothing and stops,
	 * scheduling the next sync when auto sync is on.
	 */
	private void validationForService() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connected = false;
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device that reports no Wi-Fi network counts as not connected.
		if (mWifi == null) {
			connected = false;
		} else {
			connected = mWifi.isConnectedOrConnecting();
		}
		if (sharedPrefs.getBoolean("prefWiFiSync", false)) {
			if (connected) {
				checkAutoSync();
			} else {
				if (sharedPrefs.getBoolean("prefAutoSync", true)) {
					scheduleService();
				}
				stopSelf();
			}
		} else {
			checkAutoSync();
		}
	}

	/**
	 * With startup sync on, a sync runs whenever a network is up, and the next alarm is set only
	 * when auto sync is on. With startup sync off, both depend on auto sync. Both preferences
	 * default to true.
	 */
	private void checkAutoSync() {
		if (sharedPrefs.getBoolean("prefStartupSync", true)) {
			if (sharedPrefs.getBoolean("prefAutoSync", true)) {
				// set the service timing
				scheduleService();
			}
			if (InternetConnection.checkNetworkConnection(getBaseContext())) {
				updatedPostsItems = new ArrayList<Post>();
				new SyncroniseDatabaseAsync().execute();
			} else {
				stopSelf();
			}
		} else {
			if (sharedPrefs.getBoolean("prefAutoSync", true)) {
				// set the service timing
				scheduleService();
				if (InternetConnection.checkNetworkConnection(getBaseContext())) {
					updatedPostsItems = new ArrayList<Post>();
					new SyncroniseDatabaseAsync().execute();
				} else {
					stopSelf();
				}
			} else {
				stopSelf();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds a notification titled with the post that opens MainActivity over its declared parent
	 * stack when tapped and is dismissed on tap.
	 */
	public void notifyUser(Post post, int cnt) {
		NotificationCompat.Builder mBuilder;
		// Vibration is added to the sound only when it is turned on.
		if (status.getVibrateStatus()) {
			mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(post.getTitle()).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
					.setAutoCancel(true);
		} else {
			mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(post.getTitle()).setDefaults(Notification.DEFAULT_SOUND)
					.setAutoCancel(true);
		}
		Intent resultIntent = new Intent(this, MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(MainActivity.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// A random request code and notification id from 0 to 21355 usually give each new post its
		// own notification and intent instead of replacing the previous one.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(new Random().nextInt(IDs),PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(new Random().nextInt(IDs), mBuilder.build());
	}

	public void sendBroadcastMsg() {
		Intent i = new Intent();
		i.setAction(DB_INTENT);
		sendBroadcast(i);
	}

	/**
	 * Sets a one-shot RTC alarm that broadcasts to SyncronizeDatabase after the prefSyncInterval
	 * minutes, 15 by default. An RTC alarm does not wake a sleeping device.
	 */
	public void scheduleService() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(SyncronizeService.this,SyncronizeDatabase.class);
		PendingIntent pintent = PendingIntent.getBroadcast(getApplicationContext(),
				new Random().nextInt(1000), intent, 0);

		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, date.getDate());
		c.set(Calendar.MONTH, date.getMonth());
		// Date.getYear counts from 1900, hence the added 1900.
		c.set(Calendar.YEAR, date.getYear() + 1900);
		int time = Integer.parseInt(sharedPrefs.getString("prefSyncInterval","15"));
		if (time == 5) {
			c.set(Calendar.HOUR_OF_DAY, date.getHours());
			// The lenient Calendar rolls an overflowing minute forward: at 10:50 with 15, minute
			// 65 becomes 11:05.
			c.set(Calendar.MINUTE, date.getMinutes() + 5);
		} else if (time == 10) {
			c.set(Calendar.HOUR_OF_DAY, date.getHours());
			c.set(Calendar.MINUTE, date.getMinutes() + 10);
		} else if (time == 15) {
			c.set(Calendar.HOUR_OF_DAY, date.getHours());
			c.set(Calendar.MINUTE, date.getMinutes() + 15);
		} else if (time == 30) {
			c.set(Calendar.HOUR_OF_DAY, date.getHours());
			c.set(Calendar.MINUTE, date.getMinutes() + 30);
		} else if (time == 60) {
			c.set(Calendar.HOUR_OF_DAY, date.getHours() + 1);
			c.set(Calendar.MINUTE, date.getMinutes());
		} else if (time == 120) {
			c.set(Calendar.HOUR_OF_DAY, date.getHours() + 2);
			c.set(Calendar.MINUTE, date.getMinutes());
		} else if (time == 300) {
			c.set(Calendar.HOUR_OF_DAY, date.getHours() + 5);
			c.set(Calendar.MINUTE, date.getMinutes());
		} else if (time == 720) {
			c.set(Calendar.HOUR_OF_DAY, date.getHours() + 12);
			c.set(Calendar.MINUTE, date.getMinutes());
		} else if (time == 1440) {
			// An hour of 24 or more rolls into the next day, so 1440 means the same time tomorrow.
			c.set(Calendar.HOUR_OF_DAY, date.getHours() + 24);
			c.set(Calendar.MINUTE, date.getMinutes());
		}
		// With seconds cleared, an interval outside the listed values leaves the trigger at the
		// start of the current minute, already past, and AlarmManager delivers a past alarm at
		// once.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		alarmManager.set(AlarmManager.RTC, c.getTimeInMillis(), pintent);
	}

	/**
	 * Fetches only the GUIDs first, so full posts are downloaded only when something is new.
	 */
	class SyncroniseDatabaseAsync extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> allGuidsOnServer = new ArrayList<String>();
			Parser rssParser = new Parser();
			allGuidsOnServer.addAll(rssParser.getLatestGuids(Utils.getInstance().getPostUrl()));
			return allGuidsOnServer;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			Log.i("serverguid", "" + result.size());
			DatabaseHandler handler = new DatabaseHandler(SyncronizeService.this);
			List<String> oldfeeds = handler.getAllGuid();
			for (String guid : result) {
				if (!(oldfeeds.contains(guid))) {
					updatedPostGuids.add(guid);
				}
			}
			updatedPost = updatedPostGuids.size();
			Log.i("updated post ", "" + updatedPost);
			if (updatedPost > 0) {
				new UpdateDatabase().execute();
			} else {
				stopSelf();
			}

		}
	}

	/**
	 * Downloads the full post list, stores posts not yet saved, caps the store at 100 entries and
	 * then notifies.
	 */
	class UpdateDatabase extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			List<Post> rssItems = new ArrayList<Post>();
			Parser parser = new Parser();
			DatabaseHandler db = new DatabaseHandler(getBaseContext());
			NodeList items = parser.getLatestPostList(Utils.getInstance().getPostUrl());
			if (items != null) {
				for (int i = 0; i < items.getLength(); i++) {
					Element e = (Element) items.item(i);
					Post p = parser.getBurathaNewsAtIndex(e);
					rssItems.add(p);
					// The stored GUIDs are read again for each item, so a post saved earlier in
					// this loop is not saved twice; a null list means the post is saved.
					List<String> oldFeeds = db.getAllGuid();
					Log.i("Guid: ", "" + p.getGuid());
					if (oldFeeds != null) {
						if (!oldFeeds.contains(p.getGuid())) {
							db.saveLatestPost(p);
						}
					} else {
						db.saveLatestPost(p);
					}
				}
			}
			Log.i("Total entry", "" + db.getAllGuid().size());
			// keep at most 100 stored posts, deleting the oldest ids first
			try {
				// Ids are tried in rising order from 0 until at most 100 entries remain; with 103
				// entries, deletions go on until three rows are gone.
				int id = 0;
				while (db.getAllGuid().size() > 100) {
					db.deleteSaveFeedsByID(Integer.toString(id));
					Log.i("after delete entry", "" + db.getAllGuid().size());
					++id;
				}
			} catch (Exception e) {
				// If the first pass throws, trimming starts over from id 1.
				int id = 1;
				while (db.getAllGuid().size() > 100) {
					db.deleteSaveFeedsByID(Integer.toString(id));
					Log.i("after delete entry", "" + db.getAllGuid().size());
					++id;
				}
			}
			Log.i("new Total entry", "" + db.getAllGuid().size());
			return null;

		}

		@Override
		protected void onPostExecute(Void items) {
			super.onPostExecute(items);
			// New posts are looked up by GUID, and only those with a title are collected and
			// notified. Nothing is collected when notifications are off.
			if(status.getNotificationStatus()){
				DatabaseHandler db = new DatabaseHandler(getBaseContext());
				for (int i = 0; i < updatedPostGuids.size(); i++) {
					Post post = db.getPostFromGuid(updatedPostGuids.get(i));
					Log.i("guid", "" + updatedPostGuids.get(i));
					if (post.getTitle() != null) {
						updatedPostsItems.add(post);
						if(status.getNotificationStatus())
							notifyUser(post, i);
					}
				}
			}
			// The broadcast and stopSelf run whether or not notifications are on.
			sendBroadcastMsg();
			stopSelf();
		}
	}
}
