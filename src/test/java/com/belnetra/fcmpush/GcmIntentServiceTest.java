/*
 * Drives GCM messages through the receiver and GcmIntentService under Robolectric, then checks the
 * rows in GcmDBManager and the notifications shown. Each test calls receive, which broadcasts a
 * RECEIVE intent and runs the started service to completion. The test then reads the stored rows
 * or the shadow NotificationManager. The cases are: dropping unknown, stale and id-less messages;
 * merging rows into one inbox notification; sound by category and by hour; the delete intent
 * clearing rows; and how GcmDBManager lists rows.
 */
package com.belnetra.fcmpush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.belnetra.kingofwar.R;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Grants the permission that GCM's sender holds, so the app can send the RECEIVE broadcast
		// to its own receiver.
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
	}

	/**
	 * Returns seconds, the unit of the messageTime extra and of the stored row times.
	 */
	private static long nowSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	/** Broadcasts a GCM message to the app, then runs the service that the receiver started. */
	private void receive(String messageId, String messageText, long messageTime) {
		Bundle extras = new Bundle();
		extras.putString("from", GcmManager.SENDER_ID);
		// A null id leaves the extra out entirely, which is how the id-less case is sent.
		if (messageId != null) {
			extras.putString("messageId", messageId);
		}
		extras.putString("messageText", messageText);
		extras.putString("messageTime", String.valueOf(messageTime));
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras));
		// Idling the main looper delivers the broadcast, so the receiver has started the service
		// before the next line reads it.
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		GcmIntentService service = Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1).get();
		// mServiceLooper is IntentService's worker looper; the message is handled there, so it is
		// idled before any assertion.
		Looper serviceLooper = ReflectionHelpers.getField(service, "mServiceLooper");
		shadowOf(serviceLooper).idle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static CharSequence[] lines(Notification notification) {
		return notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
	}

	/**
	 * Sets the clock to the given day and hour at minute 30 in the default time zone; clear()
	 * zeroes the seconds and milliseconds.
	 */
	private static void setClockTo(int day, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(1970, Calendar.JANUARY, day, hour, 30);
		SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis());
	}

	@Test
	public void messagesEndInOneInboxNotificationOfTheStoredRows() {
		// The first message makes one row and one notification, titled app_name, with the message
		// text and the gcm_icon small icon.
		receive("1006", "Barracks built", nowSeconds());

		assertEquals(1, GcmDBManager.getInstance().getRecentNotifications(app).size());
		assertEquals(1, notifications().size());
		Notification notification = notifications().get(0);
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Barracks built", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.mipmap.gcm_icon, notification.getSmallIcon().getResId());

		// A second message updates notification id 0 instead of adding another; its inbox lines
		// list the newest message first.
		receive("1003", "War declared", nowSeconds() + 1);

		assertEquals(1, notifications().size());
		Notification updated = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertArrayEquals(new CharSequence[] {"War declared", "Barracks built"}, lines(updated));
	}

	@Test
	public void unknownOldAndIdlessMessagesAreDropped() {
		// Each of these must be dropped: 1025 is an id the app does not know, the second is two
		// days (2 × 86400 s) old, and the third has no messageId.
		receive("1025", "No such id", nowSeconds());
		receive("1006", "Two days old", nowSeconds() - 2 * 86400);
		receive(null, "No id", nowSeconds());

		assertTrue(GcmDBManager.getInstance().getRecentNotifications(app).isEmpty());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void loginTooLongTakesItsTextFromResourcesAndRingsOnlyBesideOthers() {
		// For 1024 the text comes from the string resource, not from messageText. On its own it is
		// silent; once another message joins, the notification rings with the default sound.
		receive("1024", "ignored", nowSeconds());

		Notification notification = notifications().get(0);
		assertEquals(app.getString(R.string.gcm_message_not_login_too_long), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(notification.sound);

		receive("1006", "Barracks built", nowSeconds() + 1);
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notifications().get(0).sound);
	}

	@Test
	public void soundFollowsTheCategorySetting() {
		// The fourth value, queue's, is 1, and 1006 is a queue message (see the last test), so it
		// stays silent; 1003 falls in a category set to 2 and rings.
		GcmDBManager.getInstance().updateGcmSetting(app, 2, 2, 2, 1, 2, 2, 2, 2);
		receive("1006", "Queue: txt only", nowSeconds());
		assertNull(notifications().get(0).sound);

		receive("1003", "Alert: txt and sound", nowSeconds() + 1);
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notifications().get(0).sound);
	}

	@Test
	public void aRingWithinTwoSecondsIsSilentOnlyAfterTwentyOClock() {
		// At 10:30 a ring stored at the same second still rings; at 22:30 it is silenced, so the
		// short-gap silence applies only in the evening.
		setClockTo(2, 10);
		GcmDBManager.getInstance().updateLastRingTime(app, nowSeconds());
		receive("1006", "Morning", nowSeconds());
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notifications().get(0).sound);

		setClockTo(2, 22);
		GcmDBManager.getInstance().updateLastRingTime(app, nowSeconds());
		receive("1006", "Night", nowSeconds());
		assertNull(notifications().get(0).sound);
	}

	@Test
	public void dismissingTheNotificationClearsTheStoredRows() throws Exception {
		receive("1006", "Barracks built", nowSeconds());
		// Sending the notification's delete PendingIntent and idling the main looper runs its
		// receiver, which empties the table.
		PendingIntent deleteIntent = notifications().get(0).deleteIntent;

		deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(GcmDBManager.getInstance().getRecentNotifications(app).isEmpty());
	}

	@Test
	public void storedRowsAreTheSixNewestAndCanBeListedByCategory() {
		// Rows get times 1 to 8; even i are BUILD_FINISH in queue, odd i are DECLARE_WAR in alert.
		for (int i = 1; i <= 8; i++) {
			GcmMessageId id = i % 2 == 0 ? GcmMessageId.GCM_ID_BUILD_FINISH : GcmMessageId.GCM_ID_DECLARE_WAR;
			GcmDBManager.getInstance().insertNotification(app, id, i % 2 == 0 ? GcmMessageCatagory.GCM_MESSAGE_CAT_QUEUE
					: GcmMessageCatagory.GCM_MESSAGE_CAT_ALERT, "row " + i, (long) i);
		}

		StringBuilder recent = new StringBuilder();
		for (GcmRowItem row : GcmDBManager.getInstance().getRecentNotifications(app)) {
			recent.append(row.getMessageTime());
			// The insert time is the current clock, not messageTime, so it lies within a minute of
			// now.
			assertTrue(Math.abs(row.getInsert_time() - nowSeconds()) < 60);
		}
		// Only the six newest rows come back, by time descending: 8, 7, 6, 5, 4, 3.
		assertEquals("876543", recent.toString());

		StringBuilder queue = new StringBuilder();
		for (GcmRowItem row : GcmDBManager.getInstance().getRecentNotificationsByCatagory(app, GcmMessageCatagory.GCM_MESSAGE_CAT_QUEUE)) {
			queue.append(row.getMessageId()).append(row.getMessageTime()).append(' ');
			assertTrue(Math.abs(row.getInsert_time() - nowSeconds()) < 60);
		}
		// Each entry is id 1006 followed by the time, for example 10068 for row 8. Row 2 appears
		// here although getRecentNotifications left it out, so the six-row cap belongs to that
		// query, not to storage.
		assertEquals("10068 10066 10064 10062 ", queue.toString());
	}
}
