/*
 * Android entry activity that builds the app's configuration and forwards its lifecycle, focus,
 * key, back, activity-result and menu callbacks to one JNIActivity. createConfig fills an
 * AppConfig from the package name and string resources, turns on purchases, Chartboost and Flurry,
 * and adds nine products. The resulting config is handed to JNIActivity.onCreate. Each lifecycle
 * override calls super first and then JNIActivity.
 */
package com.welronia.nativemodule.gl2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends Activity {
	/**
	 * One JNIActivity per activity instance. It is created with the field and set up in onCreate.
	 */
	JNIActivity mJNIActivity = new JNIActivity();

	/**
	 * Protected so that a subclass can change the config before it is used, as the tests'
	 * TweakedActivity does.
	 */
	protected AppConfig createConfig() {
		AppConfig config = new AppConfig();
		config.TAG = "gl2jni";
		config.APPNAME_IN_STORE = getPackageName();
		config.splashScreenResID = R.drawable.splash;
		config.ISLANDSCAPE = true;
		config.KINDLEVERSION = false;
		config.INAPPPURCHASE = true;
		config.GOOGLEPLAY_LICENSEKEY = getString(R.string.googleplay_licensekey);
		config.USECHARTBOOST = true;
		config.CHARTBOOST_APP_ID = getString(R.string.chartboost_app_id);
		config.CHARTBOOST_APP_SIGNATURE = getString(R.string.chartboost_app_signature);
		config.ADMOB_INTERSTITIAL_ID = getString(R.string.admob_interstitial_id);
		config.USEFLURRY = true;
		config.FLURRY_ID = getString(R.string.flurry_id);
		config.reportingURLBase = getString(R.string.reporting_url_base);
		// Creates product ids RUBEL1 to RUBEL4 and DOLLAR1 to DOLLAR5, nine in all. The renderer
		// passes this count to the engine's init.
		for (int i = 1; i <= 4; i++)
			config.products.AddProduct("RUBEL" + i, "", "Rubel pack " + i, "Rubel pack " + i, true);
		for (int i = 1; i <= 5; i++)
			config.products.AddProduct("DOLLAR" + i, "", "Dollar pack " + i, "Dollar pack " + i, true);
		return config;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mJNIActivity.onCreate(this, icicle, createConfig());
	}

	@Override
	protected void onStart() {
		super.onStart();
		mJNIActivity.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mJNIActivity.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mJNIActivity.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mJNIActivity.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mJNIActivity.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mJNIActivity.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so JNIActivity alone decides what the back key does.
		mJNIActivity.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Default key handling runs only for keys that JNIActivity does not consume.
		return mJNIActivity.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results that JNIActivity does not claim reach the default handling.
		if (!mJNIActivity.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mJNIActivity.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mJNIActivity.onOptionsItemSelected(item);
	}
}
