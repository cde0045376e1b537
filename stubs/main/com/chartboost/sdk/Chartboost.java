// Stand-in for the Chartboost SDK: the ad service is not rebuilt here.
// Interstitials are only simulated through the delegate callbacks.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Simulates interstitials on a shared singleton with no network: caching succeeds at once when the
 * delegate agrees, showing consumes the cached "Default" location and marks it open, and
 * onBackPressed closes it and reports dismissal; lifecycle calls only log.
 */
public class Chartboost {
	private static final String TAG = "Chartboost";
	private static final String DEFAULT_LOCATION = "Default";
	private static Chartboost instance;

	public interface CBAgeGateConfirmation {
	}

	private String appId;
	private ChartboostDelegate delegate;
	private final Set<String> cached = new HashSet<String>();
	private String openLocation;

	public static synchronized Chartboost sharedChartboost() {
		if (instance == null)
			instance = new Chartboost();
		return instance;
	}

	public void onCreate(Context ctx, String appId, String appSignature, ChartboostDelegate delegate) {
		this.appId = appId;
		this.delegate = delegate;
		cached.clear();
		openLocation = null;
	}

	public void cacheInterstitial() {
		cacheInterstitial(DEFAULT_LOCATION);
	}

	public void cacheInterstitial(String location) {
		if (delegate != null && delegate.shouldRequestInterstitial(location)) {
			cached.add(location);
			delegate.didCacheInterstitial(location);
		}
	}

	public boolean hasCachedInterstitial() {
		return cached.contains(DEFAULT_LOCATION);
	}

	public void showInterstitial() {
		String location = DEFAULT_LOCATION;
		if (cached.contains(location) && delegate != null && delegate.shouldDisplayInterstitial(location)) {
			cached.remove(location);
			openLocation = location;
			delegate.didShowInterstitial(location);
		}
	}

	public boolean onBackPressed() {
		if (openLocation == null)
			return false;
		String location = openLocation;
		openLocation = null;
		if (delegate != null)
			delegate.didDismissInterstitial(location);
		return true;
	}

	public void onStart(Activity activity) {
		Log.d(TAG, "onStart");
	}

	public void startSession() {
		Log.d(TAG, "startSession " + appId);
	}

	public void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	// Test hook: whether an interstitial is open.
	public boolean isShowingInterstitial() {
		return openLocation != null;
	}
}
