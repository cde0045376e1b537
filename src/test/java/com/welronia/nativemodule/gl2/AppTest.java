/*
 * Resets all static shared state before each test: the engine call log, the purchase and Flurry
 * records, and JNIActivity's expansion-file fields. Otherwise they would carry over between tests.
 * start builds an activity through Robolectric, optionally with a Tweak applied to its config, and
 * keeps the controller, the activity and the JNIActivity. frames, idle and awaitCall then drive
 * the renderer, the main looper and background threads.
 */
package com.welronia.nativemodule.gl2;

import android.app.Activity;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.flurry.android.FlurryAgent;

import gl2jni.ShadowJNILib;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Starts the program as Android would and runs the engine's renderer by hand.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	ActivityController<? extends Activity> controller;
	Activity activity;
	JNIActivity jni;

	@Before
	public void clearStores() {
		ShadowJNILib.reset();
		IabHelper.owned.purchases.clear();
		IabHelper.paid.clear();
		PurchasingManager.items.clear();
		PurchasingManager.paid.clear();
		PurchasingManager.entitled.clear();
		PurchasingManager.reachable = true;
		FlurryAgent.events.clear();
		FlurryAgent.timedEvents.clear();
		JNIActivity.obbLoaded = false;
		JNIActivity.obbResourceFile = null;
		JNIActivity.assetFileName = null;
	}

	interface Tweak {
		void apply(AppConfig config);
	}

	/**
	 * Static because Robolectric creates TweakedActivity itself, so start stores the tweak before
	 * building it.
	 */
	static Tweak tweak;

	// The start with a config changed from MainActivity's.
	public static class TweakedActivity extends MainActivity {
		@Override
		protected AppConfig createConfig() {
			AppConfig config = super.createConfig();
			tweak.apply(config);
			return config;
		}
	}

	Activity start(Tweak change) {
		tweak = change;
		return start(TweakedActivity.class);
	}

	Activity start() {
		return start(MainActivity.class);
	}

	Activity start(Class<? extends Activity> type) {
		// setup runs create, start, resume and visible, so onCreate has already run when jni is
		// read.
		controller = Robolectric.buildActivity(type).setup();
		activity = controller.get();
		jni = JNIActivity.mJNIActivity;
		return activity;
	}

	// Draws frames until the engine has loaded, then n more.
	void frames(int n) {
		// A new renderer starts with loaded false. onSurfaceChanged then re-initializes the engine
		// at 800x480 before the loading frames and the n counted frames.
		JNIView.Renderer renderer = JNIActivity.mView.new Renderer();
		renderer.onSurfaceChanged(null, 800, 480);
		for (int i = 0; i < ShadowJNILib.LOADING_STEPS + n; i++)
			renderer.onDrawFrame(null);
		// Idling runs the UI-thread work that the frames queued, such as hiding the splash.
		idle();
	}

	void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	// Waits for a call that another thread hands to the engine.
	void awaitCall(String call) throws InterruptedException {
		// Polls every 20 ms for up to 200 tries, about 4 seconds, and then fails with the recorded
		// calls in the message.
		for (int i = 0; i < 200 && !ShadowJNILib.calls.contains(call); i++)
			Thread.sleep(20);
		assertTrue(call + " in " + ShadowJNILib.calls, ShadowJNILib.calls.contains(call));
	}
}
