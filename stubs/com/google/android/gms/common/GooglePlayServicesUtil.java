/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (play-services is not served). Play
 * services counts as available when its package is installed on the device.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {
	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	/**
	 * Only the package's presence is checked, so only SUCCESS or SERVICE_MISSING come back; the
	 * library also checks its version and enabled state.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		String message;
		switch (errorCode) {
		case ConnectionResult.SERVICE_MISSING:
			message = "This app needs Google Play services, which is missing from your device.";
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			message = "This app needs an update of Google Play services.";
			break;
		case ConnectionResult.SERVICE_DISABLED:
			message = "This app needs Google Play services, which is disabled.";
			break;
		default:
			message = "Google Play services is not supported on your device.";
			break;
		}
		return new AlertDialog.Builder(activity).setTitle("Google Play services").setMessage(message)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
