/*
 * Clears every stored notification row through GcmDBManager when its broadcast arrives, so the
 * next notification starts from an empty list.
 */
package com.belnetra.fcmpush;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmNotificationDeleteBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		GcmDBManager.getInstance().clearNotifications(context);
	}
}
