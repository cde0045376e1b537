// Stand-in for the Chartboost SDK delegate: the ad service is not rebuilt here.
// Only the callbacks the stand-in Chartboost calls are declared.
package com.chartboost.sdk;

public interface ChartboostDelegate {
	boolean shouldRequestInterstitial(String location);

	void didCacheInterstitial(String location);

	boolean shouldDisplayInterstitial(String location);

	void didShowInterstitial(String location);

	void didDismissInterstitial(String location);
}
