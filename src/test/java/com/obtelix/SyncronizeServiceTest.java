/*
 * Runs SyncronizeService against a local feed whose item g1 is already saved. Checks what the
 * service saves, notifies, broadcasts and schedules under different preferences and networks.
 * Preferences set through prefs() and the database db share the application context with the
 * service. Each run waits until the service stops itself before anything is asserted. The last
 * test checks that the alarm receiver starts the service only when a network is active.
 */
package com.obtelix;

import static com.obtelix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.List;

import org.cydelix.broadcast.SyncronizeDatabase;
import org.cydelix.database.DatabaseHandler;
import org.cydelix.javafiles.ApplicationStatus;
import org.cydelix.javafiles.Post;
import org.cydelix.service.SyncronizeService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SyncronizeServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Built on the same application context, so it sees what the service writes.
	 */
	private final DatabaseHandler db = new DatabaseHandler(app);
	private TestSupport.FeedServer server;

	@Before
	public void serveFeed() throws Exception {
		// g1 is both served and stored, so only items added later count as new.
		server = new TestSupport.FeedServer().add("g1", "Lake Natron");
		Post stored = new Post();
		stored.setGuid("g1");
		stored.setTitle("Lake Natron");
		db.saveLatestPost(stored);
	}

	@After
	public void stopFeed() {
		server.close();
	}

	private SyncronizeService runService() throws InterruptedException {
		// Only create() is called; the work finishes in the background, so the helper waits for
		// stopSelf.
		SyncronizeService service = Robolectric.buildService(SyncronizeService.class).create().get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		return service;
	}

	/**
	 * The next alarm on the shadow AlarmManager, or null when none was set.
	 */
	private ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	private SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app).edit();
	}

	/**
	 * Scans every broadcast the application sent for the database-update action.
	 */
	private boolean dbUpdateBroadcast() {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (SyncronizeService.DB_INTENT.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void savesNewPostsNotifiesEachSetsTheAlarmAndBroadcasts() throws Exception {
		new ApplicationStatus(app).setNotificationStatus(true);
		server.add("g2", "Lake Chala").add("g3", "Arusha");
		// Taken before the run, so the alarm's distance from now can be measured.
		long before = System.currentTimeMillis();
		runService();
		assertEquals(List.of("g1", "g2", "g3"), db.getAllGuid());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two notifications: one each for the new posts g2 and g3, none for g1.
		assertEquals(2, shadowOf(nm).size());
		assertTrue(dbUpdateBroadcast());
		// The default interval of 15 minutes puts the alarm at about before + 900000 ms. Time
		// spent in the run can make the integer division give 14, hence the range 14 to 15.
		long minutes = (alarm().triggerAtTime - before) / 60000;
		assertTrue("15 minutes on: " + minutes, minutes >= 14 && minutes <= 15);
	}

	@Test
	public void notificationsOffPostsNone() throws Exception {
		server.add("g2", "Lake Chala");
		runService();
		// With notifications left at their default, g2 is still saved, making two guids, but
		// nothing is posted.
		assertEquals(2, db.getAllGuid().size());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void theDailyIntervalSetsTheAlarmADayOn() throws Exception {
		// 1440 minutes is a day, so the check allows 1439 or 1440 minutes.
		prefs().putString("prefSyncInterval", "1440").commit();
		long before = System.currentTimeMillis();
		runService();
		long minutes = (alarm().triggerAtTime - before) / 60000;
		assertTrue("a day on: " + minutes, minutes >= 24 * 60 - 1 && minutes <= 24 * 60);
	}

	@Test
	public void wifiOnlyWithoutWifiSavesNothingButSetsTheNextAlarm() throws Exception {
		prefs().putBoolean("prefWiFiSync", true).commit();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is reported as disconnected while Wi-Fi-only sync is on.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED));
		server.add("g2", "Lake Chala");
		runService();
		// The next alarm is still set, but g2 is not saved, so only g1 remains.
		assertNotNull(alarm());
		assertEquals(1, db.getAllGuid().size());
	}

	@Test
	public void startupAndAutoSyncOffStops() throws Exception {
		// With both startup and auto sync off, the service neither schedules an alarm nor saves
		// g2.
		prefs().putBoolean("prefStartupSync", false).putBoolean("prefAutoSync", false).commit();
		server.add("g2", "Lake Chala");
		runService();
		assertNull(alarm());
		assertEquals(1, db.getAllGuid().size());
	}

	@Test
	public void noNewGuidStopsWithoutSaving() throws Exception {
		// The feed holds only g1, which is already stored, so nothing is saved or broadcast.
		runService();
		assertEquals(1, db.getAllGuid().size());
		assertFalse(dbUpdateBroadcast());
	}

	@Test
	public void moreThanAHundredPostsAreTrimmedToAHundred() throws Exception {
		// With g1 this stores 100 posts; two new ones make 102, which must be cut back to 100
		// while keeping the newest, g3.
		for (int i = 2; i <= 100; i++) {
			Post post = new Post();
			post.setGuid("old" + i);
			db.saveLatestPost(post);
		}
		server.add("g2", "Lake Chala").add("g3", "Arusha");
		runService();
		List<String> guids = db.getAllGuid();
		assertEquals(100, guids.size());
		assertTrue(guids.contains("g3"));
	}

	@Test
	public void theAlarmReceiverStartsTheServiceOnlyOnline() throws Exception {
		// An explicit broadcast to the alarm receiver; idling the main looper delivers it.
		app.sendBroadcast(new Intent(app, SyncronizeDatabase.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SyncronizeService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// A Wi-Fi-only device: no mobile network, the active Wi-Fi one connected.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// The mobile network info is null, so the receiver must start the service on Wi-Fi alone.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		app.sendBroadcast(new Intent(app, SyncronizeDatabase.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SyncronizeService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// With no active network the receiver must not start anything. The two earlier services
		// were already taken by getNextStartedService, so null means no new start.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(app, SyncronizeDatabase.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
