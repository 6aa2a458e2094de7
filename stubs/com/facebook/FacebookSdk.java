/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt): its calls end at the in-memory
 * Graph of this folder and at FacebookActivity, which stands for Facebook's screens.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static Context applicationContext;
	private static String applicationName;

	public static void sdkInitialize(Context context) {
		applicationContext = context;
	}

	public static void setApplicationName(String name) {
		applicationName = name;
	}
}
