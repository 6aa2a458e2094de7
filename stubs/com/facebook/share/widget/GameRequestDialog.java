/*
 * Stand-in for the Facebook SDK's GameRequestDialog (see FacebookSdk): the request screen is
 * started for result with the request content; a success carries the request id, and the Graph
 * keeps the request.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.Graph;
import com.facebook.share.model.GameRequestContent;

import java.util.Locale;

public class GameRequestDialog {
	/**
	 * Carries only the request id; the SDK's Result also lists the request's recipients.
	 */
	public static final class Result {
		private final String requestId;

		public Result(String requestId) {
			this.requestId = requestId;
		}

		public String getRequestId() {
			return requestId;
		}
	}

	private final Activity activity;
	private GameRequestContent shownContent;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.GAME_REQUEST_REQUEST_CODE, callback,
				new CallbackManagerImpl.ResultReader<Result>() {
					@Override
					public Result read(Intent data) {
						String requestId = data.getStringExtra(FacebookActivity.EXTRA_REQUEST_ID);
						if (requestId != null) {
							Graph.addRequest(requestId, AccessToken.getCurrentAccessToken(), shownContent.getMessage(), shownContent.getTo(),
									shownContent.getActionType().name().toLowerCase(Locale.US), shownContent.getObjectId());
						}
						return new Result(requestId);
					}
				});
	}

	public void show(GameRequestContent content) {
		shownContent = content;
		Intent intent = new Intent(activity, FacebookActivity.class).setAction(FacebookActivity.ACTION_GAME_REQUEST)
				.putExtra(FacebookActivity.EXTRA_MESSAGE, content.getMessage())
				.putExtra(FacebookActivity.EXTRA_TO, content.getTo())
				.putExtra(FacebookActivity.EXTRA_ACTION_TYPE, content.getActionType().name())
				.putExtra(FacebookActivity.EXTRA_OBJECT_ID, content.getObjectId());
		activity.startActivityForResult(intent, CallbackManagerImpl.GAME_REQUEST_REQUEST_CODE);
	}
}
