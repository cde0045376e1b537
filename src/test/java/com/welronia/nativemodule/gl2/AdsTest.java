/*
 * Tests full-screen ads and Flurry logging through JNIActivity's static entry points. It checks
 * Chartboost and FlurryAgent state and the engine calls recorded by ShadowJNILib.
 */
package com.welronia.nativemodule.gl2;

import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;

import gl2jni.ShadowJNILib;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdsTest extends AppTest {
	@Test
	public void chartboostShowsEveryFewCallsAndBackClosesIt() {
		start();
		Chartboost chartboost = Chartboost.sharedChartboost();
		JNIActivity.ShowFullScreenAd("main");
		idle();
		// The first request shows no interstitial. Up to three more requests must bring one up.
		assertFalse(chartboost.isShowingInterstitial());
		activity.onBackPressed();
		for (int i = 0; i < 3 && !chartboost.isShowingInterstitial(); i++) {
			JNIActivity.ShowFullScreenAd("gameover");
			idle();
		}
		assertTrue(chartboost.isShowingInterstitial());
		activity.onBackPressed();
		assertFalse(chartboost.isShowingInterstitial());
		assertTrue(chartboost.hasCachedInterstitial());
		// The user event from closing the ad reaches the engine only in a drawn frame, and it must
		// arrive exactly once as userEvent 100.
		frames(1);
		assertEquals(1, ShadowJNILib.calls.stream().filter("userEvent 100"::equals).count());
	}

	@Test
	public void withoutChartboostAdMobHasNoAdToShow() {
		// With Chartboost turned off, no Chartboost object exists, and repeated ad requests must
		// not finish the activity.
		start(c -> c.USECHARTBOOST = false);
		for (int i = 0; i < 4; i++)
			JNIActivity.ShowFullScreenAd("pause");
		idle();
		assertNull(jni.adManager.chartBoost);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void flurrySessionAndEvents() {
		start();
		assertEquals(activity.getString(R.string.flurry_id), FlurryAgent.sessionKey);
		// Parameters come as key:::value::: pairs. Called with 0, 1, the event is logged with
		// {a=1, b=2} and kept as timed, and the later 1, 0 call ends the timed event.
		JNIActivity.LogFlurryEvent(0, 1, "level", "a:::1:::b:::2:::");
		assertEquals("{a=1, b=2}", FlurryAgent.events.get("level").toString());
		assertTrue(FlurryAgent.timedEvents.contains("level"));
		JNIActivity.LogFlurryEvent(1, 0, "level", "");
		assertFalse(FlurryAgent.timedEvents.contains("level"));
		// Tearing down the activity must end the Flurry session.
		controller.pause().stop().destroy();
		assertNull(FlurryAgent.sessionKey);
	}
}
