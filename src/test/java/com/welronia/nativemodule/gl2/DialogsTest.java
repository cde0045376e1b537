/*
 * Tests JNIActivity's alert, loading, store, share, id and URL entry points under Robolectric.
 * next idles the main looper and takes the next started intent. sent draws a frame so that queued
 * user events reach the engine, then removes the matching recorded call. alert returns the latest
 * alert dialog. After checkActivities(true), startActivity fails for intents no activity handles,
 * which the tests use for the fallback and failure paths.
 */
package com.welronia.nativemodule.gl2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import gl2jni.ShadowJNILib;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends AppTest {
	Intent next() {
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	boolean sent(int event) {
		frames(1);
		// Removes only one matching entry, so a later check sees only newer events.
		return ShadowJNILib.calls.remove("userEvent " + event);
	}

	AlertDialog alert() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void customAlertShowsOneAtATime() {
		start();
		JNIActivity.CustomAlert("Title", "Message", "Ok");
		AlertDialog d = alert();
		assertTrue(d.isShowing());
		assertEquals("Title", shadowOf(d).getTitle());
		assertEquals("Message", shadowOf(d).getMessage());
		assertEquals("Ok", d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		JNIActivity.CustomAlert("Other", "Other", "Other");
		// A second alert while one is showing opens no new dialog.
		assertSame(d, alert());
	}

	@Test
	public void updateAlertOpensStoreThenWeb() {
		start();
		JNIActivity.UpdateAlert("Update", "New version", "Get", false);
		AlertDialog d = alert();
		assertEquals("Later", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button opens the store page for this package.
		assertEquals("market://details?id=" + activity.getPackageName(), next().getDataString());

		start();
		JNIActivity.UpdateAlert("Update", "New version", "Get", true);
		d = alert();
		// With the last argument true, the Later button is hidden and back does not close the
		// dialog.
		assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		d.onBackPressed();
		assertTrue(d.isShowing());
		assertSame(d, jni.alertScreen);
		// From here on the market link cannot be opened, so the click falls back to the https
		// store URL, which the registered browser handles.
		shadowOf(application()).checkActivities(true);
		ComponentName browser = new ComponentName("web", "web.Browser");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), next().getDataString());
	}

	@Test
	public void loadingScreenShowsOnceAndHides() {
		start();
		JNIActivity.ShowLoadingScreen("Loading");
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		JNIActivity.ShowLoadingScreen("Again");
		idle();
		assertSame(d, ShadowDialog.getLatestDialog());
		JNIActivity.HideLoadingScreen();
		idle();
		assertFalse(d.isShowing());
	}

	@Test
	public void reviewReportsWhetherPageOpened() {
		start();
		JNIActivity.StartReview();
		assertEquals("market://details?id=" + activity.getPackageName(), next().getDataString());
		// Opening the page sends user event 11. Once starts fail, 12 is sent instead and 11 is
		// not.
		assertTrue(sent(11));
		shadowOf(application()).checkActivities(true);
		JNIActivity.StartReview();
		assertTrue(sent(12));
		assertFalse(ShadowJNILib.calls.contains("userEvent 11"));
	}

	@Test
	public void shareAndFollow() {
		start();
		// With first argument 1 the share goes through the tweet link and sends user event 1, 2
		// goes through an e-mail chooser, and 0 starts nothing.
		JNIActivity.Share(1, "Hi", "my score");
		Intent i = next();
		assertTrue(i.getDataString().startsWith("https://twitter.com/intent/tweet?text="));
		assertTrue(i.getData().getQueryParameter("text").contains("my score"));
		assertTrue(sent(1));
		JNIActivity.Share(2, "Subject", "Body");
		i = next();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));
		JNIActivity.Share(0, "Hi", "Body");
		assertNull(next());
		JNIActivity.FollowTwitter();
		assertEquals("https://twitter.com/intent/follow?screen_name=ExampleStudio", next().getDataString());
	}

	@Test
	public void hwidNamesMaker() {
		start();
		ContentResolver r = activity.getContentResolver();
		Settings.Secure.putString(r, Settings.Secure.ANDROID_ID, "abc");
		// GetHWID puts a tag chosen by Build.MANUFACTURER in front of ANDROID_ID, so abc gives
		// ANDabc. A null id becomes NULL.
		assertEquals("ANDabc", JNIActivity.GetHWID());
		String maker = Build.MANUFACTURER;
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
		try {
			assertEquals("AMZNabc", JNIActivity.GetHWID());
		} finally {
			// Build.MANUFACTURER is static, so it is restored even when the check fails, keeping
			// other tests unaffected.
			ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
		}
		Settings.Secure.putString(r, Settings.Secure.ANDROID_ID, null);
		assertEquals("ANDNULL", JNIActivity.GetHWID());
	}

	@Test
	public void openUrlAddsScheme() {
		start();
		JNIActivity.OpenUrl("example.com/news");
		Intent i = next();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://example.com/news", i.getDataString());
	}

	android.app.Application application() {
		return activity.getApplication();
	}
}
