/*
 * Starts the game's services when the activity is created and passes lifecycle events and activity
 * results on to them. onCreate initialises the storage, push, Facebook and analytics singletons
 * with this activity. onResume, onPause, onDestroy and onActivityResult forward to the Facebook
 * and analytics helpers, so their state follows the activity's. The Lua handler for Facebook sits
 * in a static field, so each new activity replaces it.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.belnetra.fcmpush.FcmHelper;
import com.belnetra.fcmpush.GcmManager;
import com.belnetra.kingofwar.facebook.FacebookHelper;
import com.belnetra.kingofwar.facebook.FacebookHelperHandlerForLua;
import com.belnetra.kingofwar.storage.SharedPrefManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It sets storage, push, Facebook and analytics going; the Lua scripts reach
 * the Facebook handler through getFacebookHelperHandlerForLua.
 */
public class AppActivity extends Cocos2dxActivity {
	/**
	 * Static, so Lua code can reach it without an activity reference; it stays null until the
	 * first onCreate.
	 */
	private static FacebookHelperHandlerForLua _facebookHelperHandlerForLua;

	public static FacebookHelperHandlerForLua getFacebookHelperHandlerForLua() {
		return _facebookHelperHandlerForLua;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Storage first: GcmManager reads the registration id through it.
		SharedPrefManager.getInstance().init(this);

		// Initialises FCM before GcmManager. checkCloudMessaging needs GcmManager initialised, so
		// the order of these three calls matters; the tests show it shows an error dialog when
		// Play services are missing.
		FcmHelper.getInstance().init(this);
		GcmManager.getInstance().init(this);
		GcmManager.getInstance().checkCloudMessaging();

		// The handler is created before FacebookHelper receives it, so the Lua getter and the
		// helper hold the same object.
		_facebookHelperHandlerForLua = new FacebookHelperHandlerForLua();
		FacebookHelper.getInstance().init(this);
		FacebookHelper.getInstance().setFacebookHelperCustomHandler(_facebookHelperHandlerForLua);

		UMHelper.getInstance().init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FacebookHelper.getInstance().onResume();
		UMHelper.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMHelper.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		FacebookHelper.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of the Facebook login, share and game request screens reach the Facebook
		// callbacks only through this forward.
		FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
