/*
 * Registers the device for push messages and hands the token to the game. The host activity must
 * call init first, because checkGooglePlayVersion needs the stored activity and registration needs
 * the messaging instance. checkCloudMessaging checks Play services on the UI thread, where an
 * error dialog may appear, and only then starts registration. The background task saves the
 * returned id. On success, the GL thread reads it back and passes it to FcmHelper.updateToken.
 */
package com.belnetra.fcmpush;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.belnetra.kingofwar.storage.SharedPrefUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.Constants;

public class GcmManager {
	public static final String GCM_PREFERENCE = "cloudmessage.preferences";
	public static final String PROPERTY_KEY_REG_ID = "KOW_KEY_REG_ID";
	public static final String PROPERTY_KEY_IS_GCM_SERVER_REGISTERED = "KOW_KEY_IS_GCM_SERVER_REGISTERED";
	
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private Activity _context;
	private GoogleCloudMessaging _gcm;
	
	private static FcmHelper _fcmHelper = FcmHelper.getInstance();
	
	private static GcmManager _instance = null;

	/**
	 * Lazily creates one shared instance on the first call.
	 */
	public static GcmManager getInstance() {
		if (_instance == null)
			_instance = new GcmManager();
		return _instance;
	}
	
	public boolean init(Activity context) {
		_context = context;
		_gcm = GoogleCloudMessaging.getInstance(_context);
		return true;
	}

	/**
	 * Returns true only for SUCCESS. The four listed failure results also show the Play services
	 * error dialog, which the user can dismiss by tapping outside, and still return false.
	 */
	public boolean checkGooglePlayVersion() {
		boolean isSupport = false;
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(_context);
		switch (result) {
		case ConnectionResult.SUCCESS: {
			isSupport = true;
			break;
		}
		case ConnectionResult.SERVICE_MISSING:
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
		case ConnectionResult.SERVICE_DISABLED:
		case ConnectionResult.SERVICE_INVALID: {
			// get a dialog from Play Services with the user options to solve
			// the issue.
			Dialog dialogPlayServiceErr = GooglePlayServicesUtil.getErrorDialog(result, _context, -1);
			dialogPlayServiceErr.setCanceledOnTouchOutside(true);
			dialogPlayServiceErr.show();
			break;
		}
		default:
			isSupport = false;
			break;
		}
		return isSupport;
	}

	/**
	 * Returns an empty string when no id has been saved.
	 */
	public String getRegistrationId() {
		return SharedPrefUtil.getSecureString("boyou_kow_2016", PROPERTY_KEY_REG_ID, "");
	}

	public void saveRegistrationId(String regID) {
		SharedPrefUtil.setSecureString("boyou_kow_2016", PROPERTY_KEY_REG_ID, regID);
	}

	public void checkCloudMessaging() {
		_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 註冊並檢查Google Play Service版本
				boolean is_play_version_ok = checkGooglePlayVersion();
				if (is_play_version_ok) {
					registerGCMInBackground();
				}
			}
		});
	}

	
	public void registerGCMInBackground() {
		AsyncTask<Integer, Integer, Boolean> myTask = new AsyncTask<Integer, Integer, Boolean>() {
			protected Boolean doInBackground(Integer... paras) {// 后台线程中注册
				Boolean retVal = false;
				try {
					// register blocks on the network, so it runs in doInBackground. Any failure
					// leaves retVal false and saves nothing.
					String regid = _gcm.register(SENDER_ID);
					Log.e(Constants.global_log_tag, "Device gcm registered, registration ID=" + regid);

					saveRegistrationId(regid);

					retVal = true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return retVal;
			}

			// Runs on the UI thread; the token is forwarded on the GL thread through queueEvent.
			protected void onPostExecute(Boolean isRegSuccess) {// 注册成功后通知游戏
				if (isRegSuccess) {
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						public void run() {
							notifyGameRegister();
						}
					});
				}
			}
		};

		myTask.execute();
	}

	private void notifyGameRegister() {
		// Reads the id back from storage rather than taking the task's value, so it uses whatever
		// was saved last.
		String regID = getRegistrationId();
		_fcmHelper.updateToken(regID);
	}
}
