/*
 * Handles incoming push intents on a background worker thread, and parses only regular data
 * messages. parseBundle picks the display text, drops messages more than a day old, and maps the
 * string id to a message id and a category. appendNotificationByCat stores the row through
 * GcmDBManager. updateNotificationByCatagory then rebuilds the one system notification from all
 * recent stored rows and decides whether it rings. After processing, the wake lock held by the
 * wakeful receiver is released.
 */
package com.belnetra.fcmpush;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.belnetra.kingofwar.R;

import java.util.Vector;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Constants;

public class GcmIntentService extends IntentService {

	/**
	 * IntentService runs onHandleIntent on one worker thread, one intent at a time; the string
	 * names that thread.
	 */
	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		Log.d("GCM", "收到");
		String messageType = gcm.getMessageType(intent);

		// Send-error and deleted types are accepted but do nothing; only MESSAGE_TYPE_MESSAGE
		// reaches parseBundle.
		if (!extras.isEmpty()) {
			// 若 Bundle 不為空，且裝置可以接收 GCM 訊息。
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				parseBundle(extras);
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmNotificationBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Builds one entry from the bundle keys messageId, messageText and messageTime. A missing id,
	 * missing text, stale time or unknown id ends the method without raising an error.
	 */
	private void parseBundle(Bundle bundle) {
		Log.e(Constants.global_log_tag, "GcmIntentService:" + bundle.toString());
		String messageId = bundle.getString("messageId");
		if (messageId != null) {
			String messageTxt = null;
			// The login reminder id takes its text from a local string resource instead of the
			// payload; this comparison ignores case.
			if (messageId.compareToIgnoreCase(GcmMessageId.GCM_ID_LOGIN_TOO_LONG.getMessageId()) == 0) {
				messageTxt = this.getString(R.string.gcm_message_not_login_too_long);
			} else {
				messageTxt = bundle.getString("messageText");
			}

			// messageTime is in epoch seconds. If it is absent or not a number, parsing fails and
			// it stays 0, so elapsedTime becomes the whole current epoch second count, far above a
			// day, and the message is dropped.
			long messageTime = 0;
			try {
				messageTime = Long.parseLong(bundle.getString("messageTime"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (messageTxt != null) {
				final long currentTimeSeconds = System.currentTimeMillis() / 1000;
				// A timestamp in the future gives a negative elapsedTime and still passes.
				// Example: sent at 1000 and now 91000 gives 90000, which is above 86400, so the
				// message is dropped.
				long elapsedTime = currentTimeSeconds - messageTime;
				// Skip messages older than one day
				if (elapsedTime <= 86400L) {
					try {
						// Either lookup throws for an unknown id or an id with no category; the
						// catch drops only this message.
						GcmMessageId gcmMessageId = GcmMessageId.getGcmMessageId(messageId);
						GcmMessageCatagory gcmMessageCatagory = GcmMessageCatagory.getCatagory(gcmMessageId);
						appendNotificationByCat(gcmMessageCatagory, gcmMessageId, messageTxt, messageTime);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Stores the message and then rebuilds the notification so it includes the new row; a time of
	 * 0 is stored as null rather than 0.
	 */
	private void appendNotificationByCat(GcmMessageCatagory messageCat, GcmMessageId messageId, String msgTxt, long messageTime) {
		if (messageTime == 0) {
			GcmDBManager.getInstance().insertNotification(this, messageId, messageCat, msgTxt, null);
		} else {
			GcmDBManager.getInstance().insertNotification(this, messageId, messageCat, msgTxt, messageTime);
		}
		updateNotificationByCatagory(messageCat);
	}

	/**
	 * Scales to 64 density-independent pixels square, with no filtering. At density 2.0 that is
	 * 128 by 128 pixels, truncated to int.
	 */
	public Bitmap genNotificationImageFactor(Bitmap srcBitmap) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int newWidth = (int) (64 * metrics.density);
		int newHeight = (int) (64 * metrics.density);
		return Bitmap.createScaledBitmap(srcBitmap, newWidth, newHeight, false);
	}

	/**
	 * Each recent row becomes one inbox line, and the first row supplies the collapsed text.
	 * Nothing is posted when there are no rows. The catagory only selects which sound setting is
	 * read.
	 */
	private void updateNotificationByCatagory(GcmMessageCatagory catagory) {

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		inboxStyle.setBigContentTitle(this.getString(R.string.app_name));
		int i = 0;
		Vector<GcmRowItem> rowItems = GcmDBManager.getInstance().getRecentNotifications(this);
		if (rowItems.size() > 0) {
			for (i = 0; i < rowItems.size(); i++) {
				inboxStyle.addLine(rowItems.get(i).getMessageTxt());
			}
			Intent intent = new Intent(this, AppActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

			// This broadcast is sent when the user dismisses the notification.
			Intent intent_delete = new Intent("com.belnetra.kingofwar.intent.NOTIFICATION_DELETE");
			PendingIntent deleteIntent = PendingIntent.getBroadcast(this, 0, intent_delete, 0);

			Bitmap LargeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon);
			LargeIcon = genNotificationImageFactor(LargeIcon);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setSmallIcon(R.mipmap.gcm_icon);
			mBuilder.setLargeIcon(LargeIcon);
			mBuilder.setContentTitle(this.getString(R.string.app_name));
			mBuilder.setStyle(inboxStyle);
			mBuilder.setContentText(rowItems.get(0).getMessageTxt());
			mBuilder.setContentIntent(pendingIntent);

			mBuilder.setDeleteIntent(deleteIntent);

			// Sound is considered only when at least one recent row is not the login reminder; a
			// list made only of reminders stays silent.
			boolean is_all_login_too_long_id = true;
			for (i = 0; i < rowItems.size(); i++) {
				if (rowItems.get(i).getMessageId().compareTo(GcmMessageId.GCM_ID_LOGIN_TOO_LONG.getMessageId()) != 0) {
					is_all_login_too_long_id = false;
					break;
				}
			}

			// Only the text-and-sound setting (2) can ring here; off (0) and text-only (1) never
			// do.
			int sound_setting = GcmDBManager.getInstance().getGcmSetting(this, catagory);
			if (!is_all_login_too_long_id && sound_setting == GcmSettingConstants.GCM_SETTING_TXT_AND_SOUND) {
				final long currentTimeSeconds = System.currentTimeMillis() / 1000;
				final long lastRingTime = GcmDBManager.getInstance().getLastRingTime(this);
				Time time = new Time();
				time.setToNow();
				int hour = time.hour;
				// Rings when at least 2 seconds have passed since the last ring, or when the local
				// hour is 20 or earlier. Example: at 22:00, 1 second after the last ring, no
				// sound; at 22:00, 5 seconds after, sound.
				if ((Math.abs(currentTimeSeconds - lastRingTime) >= 2L) || hour <= 20) {
					Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					mBuilder.setSound(soundUri);
				}
				// The ring time is stored even when no sound was set.
				GcmDBManager.getInstance().updateLastRingTime(this, currentTimeSeconds);
			}
			NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 0 makes each post replace the previous notification instead of adding
			// another.
			mNotificationManager.notify(0, mBuilder.build());
		}

	}
}
