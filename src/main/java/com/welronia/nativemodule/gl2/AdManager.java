package com.welronia.nativemodule.gl2;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

	public Chartboost chartBoost;
	Activity ctx;
	AppConfig config;
	AdRequest.Builder adBuilder;
	JNIActivity act;

	private InterstitialAd mInterstitial;
	
	static final int kBaseInterstitialRange=2;
	static final int kMaxInterstitialRange=2;
	private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {

		// Should a request for an interstitial be performed?
		@Override
		public boolean shouldRequestInterstitial(String location)
		{
			return true;
		}

		// The interstitial has been cached and is ready to be shown.
		public void didCacheInterstitial(String location) {
			Log.d("dddd","fail2");
		}


		// didFailToLoadInterstitial()
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
		{
			Log.d("dddd","fail"+error.toString());
		}

		public boolean shouldDisplayInterstitial(String location)
		{
			return true;
		}

		// Whether a loading view is shown for the "More Apps" page.
		public boolean shouldDisplayLoadingViewForMoreApps()
		{
			return true;
		}


		// Should a request for the "More Apps" page be performed?
		public boolean shouldRequestMoreApps()
		{
			return true;
		}


		// Should the "More Apps" page be shown to the user?
		public boolean shouldDisplayMoreApps()
		{
			return true;
		}


		// The "More Apps" page has been loaded.
		public void didCacheMoreApps()
		{
		}


		// Called whenever the "More Apps" page has been closed (by successful user click or by close button).
		public void didDismissMoreApps() {
		}


		// Called whenever the "More Apps" page has been closed (by close button).
		public void didCloseMoreApps() {
		}


		// Called whenever the "More Apps" page has been clicked, before the window is hidden from the app.
		public void didClickMoreApps()
		{
		}


		// The interstitial has been shown.
		public void didShowInterstitial(String location) {
		}


		// The interstitial has been closed.
		public void didCloseInterstitial(String location) {
		}


		// The user has clicked on the interstitial ad.
		public void didClickInterstitial(String location)
		{
		}

		public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
		}

		/*
		 * didDismissInterstitial
		 *
		 * Passes in the location of the interstitial,
		 * to know which ad was triggered; caches the next one there.
		 */
		public void didDismissInterstitial(String location){
			chartBoost.cacheInterstitial(location);
		}
		
		public boolean shouldPauseClickForConfirmation(
				Chartboost.CBAgeGateConfirmation callback) {
			return false;
		}

		public boolean shouldRequestInterstitialsInFirstSession() { return true; }

		public void didFailToRecordClick(String uri,
				com.chartboost.sdk.Model.CBError.CBClickError error) {
			
		}
	};
	
	int requestCount=0;
	int triggerRequest=0;
	long lastAdTime=-1;
	
	

	public void init(JNIActivity _act, Activity _ctx, AppConfig _config)
	{
		act=_act;
		ctx=_ctx;
		config=_config;
		if(config.USECHARTBOOST)
		{
			chartBoost = Chartboost.sharedChartboost();
			String appId = config.CHARTBOOST_APP_ID;
			String appSignature = config.CHARTBOOST_APP_SIGNATURE;
			chartBoost.onCreate(ctx, appId, appSignature, chartBoostDelegate);
			chartBoost.cacheInterstitial();
		}
        
		if(!config.ADMOB_INTERSTITIAL_ID.isEmpty())
		{
            adBuilder=new AdRequest.Builder();
            mInterstitial = new InterstitialAd(ctx);
            mInterstitial.setAdUnitId(config.ADMOB_INTERSTITIAL_ID);
            mInterstitial.loadAd( adBuilder.build());
		}
	}
	public static int _actlatency=0;
	
	
	// The first call only starts the counter; afterwards an interstitial is shown every 2-3 calls.
	public boolean showInterstitial(int latency)
	{
		boolean displayed=false;
		requestCount++;
		if(lastAdTime==-1){
			requestCount=0;
			triggerRequest=(int)(Math.random()*kMaxInterstitialRange)+kBaseInterstitialRange;
			lastAdTime= System.currentTimeMillis()/1000;
		}
		else if(requestCount==triggerRequest)
		{
			requestCount=0;
			triggerRequest=(int)(Math.random()*kMaxInterstitialRange)+kBaseInterstitialRange;
			_actlatency=latency;
			ctx.runOnUiThread(new Runnable() {
			    public void run() {
			    	if(chartBoost!=null && chartBoost.hasCachedInterstitial())
			    	{
			    		lastAdTime=System.currentTimeMillis()/1000;
			    		chartBoost.showInterstitial();
			    	}
					else if (mInterstitial != null && mInterstitial.isLoaded()) {
						lastAdTime=System.currentTimeMillis()/1000;
			    		final InterstitialAd shown = mInterstitial;
			    		new Handler().postDelayed(new Runnable() {
			    			public void run() {
			    				shown.show();
			    			}
			    		}, _actlatency);
				            mInterstitial = new InterstitialAd(ctx);
				            mInterstitial.setAdUnitId(config.ADMOB_INTERSTITIAL_ID);
				            mInterstitial.loadAd( adBuilder.build());
					    }
			    }
			});
			
			displayed=true;
		}
		return displayed;
	}

	public void onPause() {
		
	}
	public boolean onBackPressed()
	{
		return ((chartBoost!=null) && chartBoost.onBackPressed());
	}
	public void onStart() {
		if(chartBoost!=null)
		{
			chartBoost.onStart(ctx);
			chartBoost.startSession();
		}
	}

	public void onStop() {
		if(chartBoost!=null)
		{
			chartBoost.onStop(ctx);
		}
		
	}

	public void onResume() {
		
	}
	

}
