/*
 * Stand-in for the Facebook SDK's callback manager (see FacebookSdk). Each Facebook screen is
 * started for result with its own request code; its result goes to the callback registered for
 * that code: an error in the result gives onError, RESULT_OK onSuccess, anything else onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
	public static final int LOGIN_REQUEST_CODE = 0xface;
	public static final int SHARE_REQUEST_CODE = 0xface + 1;
	public static final int GAME_REQUEST_REQUEST_CODE = 0xface + 2;

	/** Makes the callback's result out of a successful screen's result intent. */
	public interface ResultReader<RESULT> {
		RESULT read(Intent data);
	}

	private final Map<Integer, Registration<?>> registrations = new HashMap<Integer, Registration<?>>();

	public <RESULT> void registerCallback(int requestCode, FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
		registrations.put(requestCode, new Registration<RESULT>(callback, reader));
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Registration<?> registration = registrations.get(requestCode);
		if (registration == null) {
			return false;
		}
		registration.deliver(resultCode, data != null ? data : new Intent());
		return true;
	}

	private static class Registration<RESULT> {
		private final FacebookCallback<RESULT> callback;
		private final ResultReader<RESULT> reader;

		Registration(FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
			this.callback = callback;
			this.reader = reader;
		}

		void deliver(int resultCode, Intent data) {
			String error = data.getStringExtra(FacebookActivity.EXTRA_ERROR);
			if (error != null) {
				callback.onError(new FacebookException(error));
			} else if (resultCode == Activity.RESULT_OK) {
				callback.onSuccess(reader.read(data));
			} else {
				callback.onCancel();
			}
		}
	}
}
