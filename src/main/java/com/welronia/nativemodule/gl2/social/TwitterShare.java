/*
 * Opens the Twitter web links for posting a tweet or following an account, and tells the engine
 * through SendUserEvent whether an activity could open the link. Success means the view intent
 * started, not that anything was posted.
 */
package com.welronia.nativemodule.gl2.social;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welronia.nativemodule.gl2.JNIActivity;
import com.welronia.nativemodule.gl2.JNILib;

public class TwitterShare {
	private Context mContext;

	public TwitterShare(Context context) {
		mContext = context;
	}

	public void share(String message, String text) {
		// The message and text are joined by a space and encoded as a single query value, so "Hi"
		// and "my score" give text=Hi%20my%20score.
		boolean opened = open("https://twitter.com/intent/tweet?text=" + Uri.encode(message + " " + text));
		JNIActivity.SendUserEvent(opened ? JNILib.USEREVENT_TWITTER_POST_SUCC : JNILib.USEREVENT_TWITTER_POST_FAIL);
	}

	public void Follow(String name) {
		boolean opened = open("https://twitter.com/intent/follow?screen_name=" + Uri.encode(name));
		JNIActivity.SendUserEvent(opened ? JNILib.USEREVENT_TWITTER_FOLLOW_SUCC : JNILib.USEREVENT_TWITTER_FOLLOW_FAIL);
	}

	/**
	 * Returns false only when no activity can handle the link.
	 */
	private boolean open(String url) {
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
