/*
 * Each HTTPSubmitRequest gets a new id, marks it as not ready, and posts on its own thread. That
 * thread stores the body and a success or failure state under the object's lock, which the three
 * synchronized methods also hold. Entries stay in the maps after they have been read.
 */
package com.welronia.nativemodule.gl2.http;

import com.welronia.nativemodule.gl2.JNILib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

// Sends the engine's requests to the game's server in the background; the engine polls for them by id.
public class SollenixServer {
	private HashMap<Integer, Integer> mStates = new HashMap<Integer, Integer>();
	private HashMap<Integer, byte[]> mResponses = new HashMap<Integer, byte[]>();
	private int mLastId;

	public synchronized int HTTPSubmitRequest(final String server, final byte[] msg) {
		// Ids start at 1 and rise by one per request on this instance.
		final int id = ++mLastId;
		mStates.put(id, JNILib.HTTPHANDLER_NOTREADY);
		new Thread(new Runnable() {
			public void run() {
				byte[] response = null;
				try {
					// Any exception leaves response null, which is recorded as failure. An empty
					// body still counts as success.
					response = post(server, msg);
				} catch (Exception e) {
				}
				synchronized (SollenixServer.this) {
					mResponses.put(id, response);
					mStates.put(id, response != null ? JNILib.HTTPHANDLER_SUCCESS : JNILib.HTTPHANDLER_FAILURE);
				}
			}
		}).start();
		return id;
	}

	public synchronized int HTTPGetResponseStateForID(int id) {
		Integer state = mStates.get(id);
		// An id that was never submitted reads as failure, not as not ready.
		return state != null ? state : JNILib.HTTPHANDLER_FAILURE;
	}

	public synchronized byte[] HTTPGetResponseDataForID(int id) {
		// The data is null while the request is pending, after a failure, and for unknown ids.
		return mResponses.get(id);
	}

	// Throws on an HTTP error status, as getInputStream does.
	static byte[] post(String server, byte[] msg) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
		try {
			// With a body, setDoOutput makes HttpURLConnection send a POST. A null message sends a
			// plain GET.
			if (msg != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(msg);
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();
			return body.toByteArray();
		} finally {
			// Runs on both success and failure, including the exception thrown for an HTTP error
			// status.
			connection.disconnect();
		}
	}
}
