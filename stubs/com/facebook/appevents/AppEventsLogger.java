/*
 * Stand-in for the Facebook SDK's AppEventsLogger (see FacebookSdk): the events go to the log.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";
	private final Context context;

	private AppEventsLogger(Context context) {
		this.context = context;
	}

	public static void activateApp(Context context) {
		Log.i(TAG, "fb_mobile_activate_app " + context.getPackageName());
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	/**
	 * The event only goes to the log here, where the SDK queues it for upload to Facebook.
	 */
	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		Log.i(TAG, "fb_mobile_purchase " + context.getPackageName() + " " + purchaseAmount + " " + currency.getCurrencyCode());
	}
}
