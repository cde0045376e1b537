/*
 * Starts the activity and prints its view tree, any dialog and the engine calls before and after
 * one frame. It checks that no dialog appears, the game view is shown with the splash visible, and
 * one frame later the splash is gone.
 */
package com.welronia.nativemodule.gl2;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import gl2jni.ShadowJNILib;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// The start: README's start command runs this test and reads what it prints.
public class StartTest extends AppTest {
	@Test
	public void startShowsSplashOverGameView() {
		start();
		System.out.println("Screen of " + activity.getClass().getName() + ":");
		print(activity.findViewById(R.id.mainLayout), "  ");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Dialog: " + (dialog == null ? "none" : org.robolectric.Shadows.shadowOf(dialog).getTitle()));
		System.out.println("Engine stand-in was told: " + ShadowJNILib.calls);
		assertNull(dialog);
		// Right after start, the game view is shown and the splash image is still visible.
		assertTrue(JNIActivity.mView.isShown());
		assertEquals(View.VISIBLE, JNIActivity.mImageView.getVisibility());
		frames(1);
		System.out.println("After loading, splash: " + (JNIActivity.mImageView.isShown() ? "shown" : "hidden"));
		System.out.println("Engine stand-in was told: " + ShadowJNILib.calls);
		assertEquals(View.GONE, JNIActivity.mImageView.getVisibility());
	}

	/**
	 * Prints one line per view with its entry name, shown state and size, and recurses into
	 * ViewGroup children with two more spaces of indent per level.
	 */
	static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId())
				+ (view.isShown() ? " shown " : " hidden ") + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
