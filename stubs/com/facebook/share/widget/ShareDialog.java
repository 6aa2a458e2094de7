/*
 * Stand-in for the Facebook SDK's ShareDialog (see FacebookSdk): the share screen is started for
 * result with the link content; a success carries the post id.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only the content type decides here; the SDK also checks that a dialog able to share that
	 * type is available on the device.
	 */
	public static boolean canShow(Class<?> contentType) {
		return ShareLinkContent.class.isAssignableFrom(contentType);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE, callback,
				new CallbackManagerImpl.ResultReader<Sharer.Result>() {
					@Override
					public Sharer.Result read(Intent data) {
						return new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID));
					}
				});
	}

	public void show(ShareLinkContent content) {
		Intent intent = new Intent(activity, FacebookActivity.class).setAction(FacebookActivity.ACTION_SHARE)
				.putExtra(FacebookActivity.EXTRA_TITLE, content.getContentTitle())
				.putExtra(FacebookActivity.EXTRA_DESCRIPTION, content.getContentDescription())
				.putExtra(FacebookActivity.EXTRA_LINK, content.getContentUrl())
				.putExtra(FacebookActivity.EXTRA_IMAGE, content.getImageUrl());
		activity.startActivityForResult(intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
	}
}
