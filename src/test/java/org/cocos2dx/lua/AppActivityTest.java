/*
 * Starts AppActivity once and checks its wiring. onCreate has set storage, push and Facebook
 * going, and activity results reach the Facebook callbacks. The helper's private handler field is
 * read by reflection to confirm it is the same handler that Lua reaches.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.belnetra.kingofwar.facebook.FacebookHelper;
import com.belnetra.kingofwar.storage.SharedPrefUtil;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void startSetsEachPartGoingAndForwardsActivityResults() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

		// Storage accepts and returns values straight after start.
		SharedPrefUtil.setInt("level", 12);
		assertEquals(12, SharedPrefUtil.getInt("level", 0));
		// Checks identity, not equality: FacebookHelper calls the very handler that Lua
		// configures.
		assertSame(AppActivity.getFacebookHelperHandlerForLua(),
				ReflectionHelpers.getField(FacebookHelper.getInstance(), "_facebookHelperCustomHandler"));
		// No Play services on this device: the check ran and showed its dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());

		Cocos2dxLuaJavaBridge.getCalls().clear();
		AppActivity.getFacebookHelperHandlerForLua().setCurrentLoginCallBackHandler(7);
		FacebookHelper.login();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		// A cancel with null data still reaches login handle 7 as false, which shows that
		// onActivityResult forwards to FacebookHelper.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		assertEquals("[function 7 false, release 7]", Cocos2dxLuaJavaBridge.getCalls().toString());
	}
}
