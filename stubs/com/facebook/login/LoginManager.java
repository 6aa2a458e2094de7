/*
 * Stand-in for the Facebook SDK's LoginManager (see FacebookSdk): the login screen is started for
 * result with the permissions asked; a success makes the given user's token and profile current.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE, callback,
				new CallbackManagerImpl.ResultReader<LoginResult>() {
					@Override
					public LoginResult read(Intent data) {
						AccessToken accessToken = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_USER_ID));
						AccessToken.setCurrentAccessToken(accessToken);
						// The profile becomes current at once, with the token's user id, where the
						// SDK fetches it from the Graph after login.
						Profile.setCurrentProfile(new Profile(accessToken.getUserId()));
						return new LoginResult(accessToken);
					}
				});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(activity, FacebookActivity.class).setAction(FacebookActivity.ACTION_LOGIN)
				.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
