/*
 * Runnable that carries a position, a size and an id from the native side. Running it only logs
 * these values under the config's tag.
 */
package com.welronia.nativemodule.gl2;

import android.util.Log;

public class ShowRunnable implements Runnable {
	float x, y, w, h;
	String fbId;

	public ShowRunnable(float x, float y, float w, float h, String fbId) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.fbId = fbId;
	}

	public void run() {
		Log.i(JNIActivity.mJNIActivity.config.TAG, "fbShowUserPicture method invoked from native: " + fbId + " at " + x + "," + y + "," + w + "," + h);
	}
}
