package com.welronia.nativemodule.gl2.http;

import android.net.Uri;
import android.util.Log;

import com.welronia.nativemodule.gl2.JNIActivity;
import com.welronia.nativemodule.gl2.JNILib;

public class HTTPRequest {
	private static final String TAG = "HTTPRequest";

	// Asks the game's server for this device's ids: GET <reportingURLBase>getuserid?hwid=..&userid=..,
	// answered by two lines, the client id and the ass id.
	public static void executeGetUserId() {
		final String url = JNIActivity.mJNIActivity.config.reportingURLBase + "getuserid?hwid="
				+ Uri.encode(JNIActivity.GetHWID()) + "&userid=" + Uri.encode(JNILib.mStatic.getUserId());
		new Thread(new Runnable() {
			public void run() {
				try {
					String[] ids = new String(SollenixServer.post(url, null), "UTF-8").split("\r?\n");
					if (ids.length < 2)
						throw new Exception("bad answer");
					JNILib.mStatic.requestUserIdFinished(ids[0], ids[1]);
				} catch (Exception e) {
					Log.w(TAG, "no user id from " + url + ": " + e);
				}
			}
		}).start();
	}
}
