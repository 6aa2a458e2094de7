/*
 * Stand-in for the Facebook SDK's AccessToken (see FacebookSdk): a login's token, current until
 * logout. Trackers hear of each change.
 */
package com.facebook;

import java.util.ArrayList;

public class AccessToken {
	private static AccessToken currentAccessToken;
	private final String userId;

	public AccessToken(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		AccessToken oldAccessToken = currentAccessToken;
		currentAccessToken = accessToken;
		for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(AccessTokenTracker.trackers)) {
			tracker.onCurrentAccessTokenChanged(oldAccessToken, accessToken);
		}
	}
}
