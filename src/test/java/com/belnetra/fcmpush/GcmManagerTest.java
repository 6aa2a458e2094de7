/*
 * Checks the push start-up path that AppActivity runs. With Play services present, a token is
 * obtained, saved under PROPERTY_KEY_REG_ID and passed once to the Lua handle; without them, an
 * error dialog shows and nothing registers. It also checks that FcmHelper.updateGcmSetting stores
 * one setting per category in GcmDBManager. setUp runs AsyncTasks inline and clears the recorded
 * Lua calls, so each test sees only its own.
 */
package com.belnetra.fcmpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.belnetra.kingofwar.storage.SharedPrefUtil;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GcmManagerTest {
	@Before
	public void setUp() {
		// AsyncTask work then runs on the calling thread, so idling the main looper is enough to
		// finish registration.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		Cocos2dxLuaJavaBridge.getCalls().clear();
		// Sets Lua handle 5 before the activity starts, so the new token has a function to reach.
		FcmHelper.getInstance().setUpdateTokenCallbackHandler(5);
	}

	@Test
	public void startWithPlayServicesSavesANewTokenAndHandsItToTheGame() {
		PackageInfo playServices = new PackageInfo();
		// Installing a package under the Play services name is what lets the availability check
		// pass.
		playServices.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);

		Robolectric.buildActivity(AppActivity.class).setup();
		ShadowLooper.idleMainLooper();

		String token = GcmManager.getInstance().getRegistrationId();
		// The token has the form package:sender id:suffix.
		assertTrue(token.startsWith("com.belnetra.kingofwar:" + GcmManager.SENDER_ID + ":"));
		assertEquals(token, SharedPrefUtil.getString(GcmManager.PROPERTY_KEY_REG_ID, ""));
		// The bridge records one call of handle 5 with the token, followed by the release of that
		// handle.
		assertEquals("[function 5 " + token + ", release 5]", Cocos2dxLuaJavaBridge.getCalls().toString());
		assertNull(ShadowDialog.getLatestDialog());

		// The handler was called once and released: a token that comes again before the game sets a new one reaches no function.
		GcmManager.getInstance().checkCloudMessaging();
		ShadowLooper.idleMainLooper();
		assertEquals("[function 5 " + token + ", release 5]", Cocos2dxLuaJavaBridge.getCalls().toString());
	}

	@Test
	public void startWithoutPlayServicesShowsTheErrorDialogAndRegistersNothing() {
		Robolectric.buildActivity(AppActivity.class).setup();
		ShadowLooper.idleMainLooper();

		// Without that package the check shows a dialog, and the registration id stays an empty
		// string.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", GcmManager.getInstance().getRegistrationId());
		assertTrue(Cocos2dxLuaJavaBridge.getCalls().isEmpty());
	}

	@Test
	public void gcmSettingsFromTheGameAreReadPerCategory() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		for (GcmMessageCatagory catagory : GcmMessageCatagory.values()) {
			// Before the game changes anything, every category defaults to text and sound.
			assertEquals(GcmSettingConstants.GCM_SETTING_TXT_AND_SOUND, GcmDBManager.getInstance().getGcmSetting(activity, catagory));
		}

		// Arguments in updateGcmSetting's order: battle, alert, troop, queue, union, captive, market, system.
		FcmHelper.getInstance().updateGcmSetting(11, 12, 13, 14, 15, 16, 17, 18);

		for (GcmMessageCatagory catagory : GcmMessageCatagory.values()) {
			// The 11 to 18 passed in order put battle at 1 and system at 8, so category n reads
			// back 10 + n; queue, the fourth, gives 14.
			assertEquals(10 + catagory.getCatagory(), GcmDBManager.getInstance().getGcmSetting(activity, catagory));
		}
	}
}
