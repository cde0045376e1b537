// Stand-in for the Flurry analytics SDK: the served versions lack these calls.
// Events are only logged and kept in public fields a test can read.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static String sessionKey;
	public static final LinkedHashMap<String, Map<String, String>> events = new LinkedHashMap<String, Map<String, String>>();
	public static final Set<String> timedEvents = new LinkedHashSet<String>();

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + apiKey);
		sessionKey = apiKey;
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
		sessionKey = null;
	}

	public static void logEvent(String event, Map<String, String> params, boolean timed) {
		Log.i(TAG, "logEvent " + event + " " + params + (timed ? " (timed)" : ""));
		events.put(event, params == null ? null : new HashMap<String, String>(params));
		if (timed)
			timedEvents.add(event);
	}

	public static void endTimedEvent(String event) {
		Log.i(TAG, "endTimedEvent " + event);
		timedEvents.remove(event);
	}
}
