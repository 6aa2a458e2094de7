/*
 * Exercises FacebookHelper as the game would use it. Each action opens a Facebook screen for
 * result, the test answers that screen as the user would, and the outcome is read from the calls
 * recorded on Cocos2dxLuaJavaBridge. Lua handles are set on the activity's
 * FacebookHelperHandlerForLua before an action; each is called once and then released. setUp
 * starts every test logged out with an empty record. The cases are login, logout, share, share
 * after login, game requests and a purchase event.
 */
package com.belnetra.kingofwar.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookActivity;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
	private AppActivity activity;
	private FacebookHelperHandlerForLua lua;
	/**
	 * Holds the bridge's own list, since clear() on it and later reads must see the calls the
	 * helpers record.
	 */
	private final List<String> calls = Cocos2dxLuaJavaBridge.getCalls();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		lua = AppActivity.getFacebookHelperHandlerForLua();
		// Logs out so that no token carries over from an earlier test; idling runs the logout's
		// calls before the record is cleared.
		FacebookHelper.logout();
		ShadowLooper.idleMainLooper();
		calls.clear();
	}

	/** Plays the user on the Facebook screen that was opened last; returns what it was asked. */
	private Intent answer(String action, int resultCode, String extra, String value) {
		// Takes the next screen started for result and checks its action, so a wrong screen fails
		// here.
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, screen.intent.getAction());
		Intent result = new Intent();
		// With no extra, the result carries no error, so RESULT_CANCELED counts as a cancel and
		// RESULT_OK as a success.
		if (extra != null) {
			result.putExtra(extra, value);
		}
		// receiveResult goes through the activity's onActivityResult to FacebookHelper; idling
		// then runs the posted Lua calls.
		shadowOf(activity).receiveResult(screen.intent, resultCode, result);
		ShadowLooper.idleMainLooper();
		return screen.intent;
	}

	private void login(String userId) {
		FacebookHelper.login();
		answer(FacebookActivity.ACTION_LOGIN, Activity.RESULT_OK, FacebookActivity.EXTRA_USER_ID, userId);
		// Clears the login's own calls, so tests that only need a logged-in user start from an
		// empty record.
		calls.clear();
	}

	@Test
	public void loginAndLogoutReachTheLuaHandles() {
		lua.setCurrentLoginCallBackHandler(1);
		FacebookHelper.login();
		Intent asked = answer(FacebookActivity.ACTION_LOGIN, Activity.RESULT_OK, FacebookActivity.EXTRA_USER_ID, "10001");
		// Login asks only for public_profile; the user id reaches handle 1, and the handle is then
		// released.
		assertEquals(Arrays.asList("public_profile"), asked.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS));
		assertEquals("[function 1 10001, release 1]", calls.toString());
		assertTrue(FacebookHelper.checkLogined());

		calls.clear();
		lua.setCurrentLogOutCallBackHandler(2);
		FacebookHelper.logout();
		ShadowLooper.idleMainLooper();
		// Logout reports true to its handle.
		assertEquals("[function 2 true, release 2]", calls.toString());
		assertFalse(FacebookHelper.checkLogined());

		calls.clear();
		lua.setCurrentLoginCallBackHandler(1);
		FacebookHelper.login();
		answer(FacebookActivity.ACTION_LOGIN, Activity.RESULT_CANCELED, FacebookActivity.EXTRA_ERROR, "network");
		// A result that carries an error reports false, not the error text.
		assertEquals("[function 1 false, release 1]", calls.toString());
	}

	@Test
	public void shareResultsReachTheLuaShareHandle() {
		lua.setCurrentShareCallBackHandler(3);
		FacebookHelper.share("Victory", "caption", "I won", "http://example.com/game", "http://example.com/pic.png");
		Intent asked = answer(FacebookActivity.ACTION_SHARE, Activity.RESULT_OK, FacebookActivity.EXTRA_POST_ID, "post1");
		assertEquals("Victory", asked.getStringExtra(FacebookActivity.EXTRA_TITLE));
		assertEquals("I won", asked.getStringExtra(FacebookActivity.EXTRA_DESCRIPTION));
		assertEquals(Uri.parse("http://example.com/game"), asked.getParcelableExtra(FacebookActivity.EXTRA_LINK));
		assertEquals(Uri.parse("http://example.com/pic.png"), asked.getParcelableExtra(FacebookActivity.EXTRA_IMAGE));

		lua.setCurrentShareCallBackHandler(3);
		FacebookHelper.share("Victory", "caption", "I won", "http://example.com/game", "http://example.com/pic.png");
		answer(FacebookActivity.ACTION_SHARE, Activity.RESULT_CANCELED, null, null);

		lua.setCurrentShareCallBackHandler(3);
		FacebookHelper.share("Victory", "caption", "I won", "http://example.com/game", "http://example.com/pic.png");
		answer(FacebookActivity.ACTION_SHARE, Activity.RESULT_CANCELED, FacebookActivity.EXTRA_ERROR, "denied");

		// Share outcomes map to codes: success gives 0, error 1 and cancel 2. The record follows
		// the three answers above: success, plain cancel, then error.
		assertEquals("[function 3 0, release 3, function 3 2, release 3, function 3 1, release 3]", calls.toString());
	}

	@Test
	public void shareWithLoginLogsInFirstThenSharesTheSameContent() {
		lua.setCurrentLoginCallBackHandler(1);
		lua.setCurrentShareCallBackHandler(3);
		FacebookHelper.shareWithLogin("Victory", "caption", "I won", "http://example.com/game", "http://example.com/pic.png");
		// shareWithLogin opens the login screen first and the share screen once login succeeds.
		// Only the share handle is reported; handle 1 is not called.
		answer(FacebookActivity.ACTION_LOGIN, Activity.RESULT_OK, FacebookActivity.EXTRA_USER_ID, "10001");

		Intent asked = answer(FacebookActivity.ACTION_SHARE, Activity.RESULT_OK, FacebookActivity.EXTRA_POST_ID, "post1");
		assertEquals("Victory", asked.getStringExtra(FacebookActivity.EXTRA_TITLE));
		assertEquals("[function 3 0, release 3]", calls.toString());
	}

	@Test
	public void gameRequestsAreSentFetchedAndDeleted() throws Exception {
		login("10001");
		FacebookHelper.sendLife("Here is a life", "10001", "life");
		// sendLife opens the game request screen with the message and recipient; the answer
		// returns request id req1.
		Intent asked = answer(FacebookActivity.ACTION_GAME_REQUEST, Activity.RESULT_OK, FacebookActivity.EXTRA_REQUEST_ID, "req1");
		assertEquals("Here is a life", asked.getStringExtra(FacebookActivity.EXTRA_MESSAGE));
		assertEquals("10001", asked.getStringExtra(FacebookActivity.EXTRA_TO));

		lua.setCurrentOnGameRequestFetchedCallbackHandler(4);
		FacebookHelper.fetchGameRequests();
		ShadowLooper.idleMainLooper();
		// A fetch gives two calls: the handle with a JSON payload, then its release.
		assertEquals(2, calls.size());
		assertTrue(calls.get(0).startsWith("function 4 "));
		// The first entry of the payload's data array carries the request id, the sender, action
		// type send and the object id passed to sendLife.
		JSONObject request = new JSONObject(calls.get(0).substring("function 4 ".length())).getJSONArray("data").getJSONObject(0);
		assertEquals("req1", request.getString("id"));
		assertEquals("10001", request.getJSONObject("from").getString("id"));
		assertEquals("send", request.getString("action_type"));
		assertEquals("life", request.getJSONObject("object").getString("id"));

		calls.clear();
		FacebookHelper.deleteRequest("req1");
		ShadowLooper.idleMainLooper();
		// A successful delete calls a global Lua function by name with the request id, not a
		// handle.
		assertEquals("[global CallLuaRequestDeletedSuccess req1]", calls.toString());
		FacebookHelper.deleteRequest("req1");
		ShadowLooper.idleMainLooper();
		// Deleting the same id again adds no call, so only the first success is reported.
		assertEquals(1, calls.size());
	}

	@Test
	public void purchaseIsLoggedInUsd() {
		FacebookHelper.getInstance().sendFacebookPayEvent(4.99f);
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
			// Looks for the exact event line: a purchase of 4.99 USD under the package name.
			logged |= item.msg.equals("fb_mobile_purchase com.belnetra.kingofwar 4.99 USD");
		}
		assertTrue(logged);
	}
}
