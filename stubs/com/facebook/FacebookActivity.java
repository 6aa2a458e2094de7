/*
 * Stand-in for Facebook's screens (login, share dialog, game request dialog). The SDK stand-in
 * starts it for result with what was asked; whoever plays the user answers with a result intent
 * that carries the user id, post id or request id, or an error.
 */
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String ACTION_SHARE = "com.facebook.SHARE";
	public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";

	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_LINK = "link";
	public static final String EXTRA_IMAGE = "image";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_TO = "to";
	public static final String EXTRA_ACTION_TYPE = "action_type";
	public static final String EXTRA_OBJECT_ID = "object_id";

	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_POST_ID = "post_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_ERROR = "error";
}
