/*
 * Feeds touch, accelerometer, key, menu, dialog and lifecycle events to a started activity and
 * checks what reaches the engine through the call lines ShadowJNILib records, such as "mouse x y
 * pointer type". Sensor samples go to the listeners of the SensorManager that the accelerometer is
 * added to before each test.
 */
package com.welronia.nativemodule.gl2;

import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import gl2jni.ShadowJNILib;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InputTest extends AppTest {
	Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/**
	 * Runs before start, so the activity finds the accelerometer when it registers for sensor
	 * events.
	 */
	@Before
	public void addAccelerometer() {
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService("sensor")).addSensor(accel);
	}

	/**
	 * Takes milliseconds and sets the event timestamp in nanoseconds; for example, 600 ms becomes
	 * 600000000.
	 */
	void sense(long ms, float... v) {
		shadowOf((SensorManager) activity.getSystemService("sensor")).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accel).setValues(v).setTimestamp(ms * 1000000).build());
	}

	@Test
	public void touchesReachEngineOnePointerACall() throws Exception {
		start();
		// The first dispatch is a plain down of pointer 0 at (10,20), giving "mouse 10.0 20.0 0
		// 1".
		MotionEvent e = MotionEvent.obtain(0, 0, 0, 10, 20, 0);
		activity.dispatchTouchEvent(e);
		shadowOf(e).setPointer2(30, 40);
		shadowOf(e).setPointerIds(0, 1);
		// 0x105 is a pointer-down for index 1, 2 is a move, 0x106 is a pointer-up for index 1 and
		// 1 is the final up; the expected list shows that downs send type 1, ups send type 2 and a
		// move sends type 3 once for each pointer.
		for (int a : new int[] {0x105, 2, 0x106, 1}) {
			e.setAction(a);
			activity.dispatchTouchEvent(e);
		}
		// Waits for the last call of the sequence before comparing the whole ordered list.
		awaitCall("mouse 10.0 20.0 0 2");
		assertEquals(Arrays.asList("mouse 10.0 20.0 0 1", "mouse 30.0 40.0 1 1", "mouse 10.0 20.0 0 3", "mouse 30.0 40.0 1 3",
				"mouse 30.0 40.0 1 2", "mouse 10.0 20.0 0 2"),
				ShadowJNILib.calls.stream().filter(c -> c.startsWith("mouse")).collect(Collectors.toList()));
	}

	@Test
	public void tiltReachesEngineRemappedAndScaled() {
		// For the sample (1,2,3) at rotation 1, portrait sends y as x and -x as y, landscape sends
		// -x and -y, and every axis is scaled by 0.085 with z negated, so 3 becomes -0.255.
		start(c -> c.ISLANDSCAPE = false);
		tilt("accelerate 0.17 -0.085 -0.255");
		controller.pause();
		start();
		tilt("accelerate -0.085 -0.17 -0.255");
	}

	void tilt(String call) {
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(1);
		sense(1, 1, 2, 3);
		frames(1);
		assertTrue(ShadowJNILib.calls.contains(call));
	}

	@Test
	public void shakeReachesEngine() {
		start();
		// x alternates 50, 0, 50, 0 with samples 600 ms apart, which must not count as a shake.
		for (int i = 1; i <= 4; i++)
			sense(600 * i, i % 2 * 50, 0, 0);
		frames(1);
		assertFalse(ShadowJNILib.calls.contains("userEvent 101"));
		// Three swings 200 ms apart, at 3200 to 3600 ms, must raise userEvent 101.
		for (int i = 1; i <= 3; i++)
			sense(3000 + 200 * i, i % 2 * 50, 0, 0);
		frames(1);
		assertTrue(ShadowJNILib.calls.contains("userEvent 101"));
	}

	@Test
	public void backKeyReachesEngine() {
		start();
		// A down and then an up of the back key (actions 0 and 1) must yield userEvent 100.
		activity.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(1, KeyEvent.KEYCODE_BACK));
		frames(1);
		assertTrue(ShadowJNILib.calls.contains("userEvent 100"));
	}

	@Test
	public void exitMenuAndExitDialogFinish() {
		start();
		JNIActivity.RequestExit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative answer must leave the activity running; the positive one below finishes it.
		assertFalse(activity.isFinishing());
		JNIActivity.RequestExit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		// A fresh start is needed because the activity is already finishing; selecting the options
		// menu item with id 1 must finish it too.
		start();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onMenuItemSelected(0, menu.findItem(1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesEngine() throws Exception {
		start();
		awaitCall("appDehibernate");
		// Clears the calls, so the later appDehibernate can only come from the resume.
		ShadowJNILib.calls.clear();
		controller.pause();
		awaitCall("appHibernate");
		controller.stop();
		awaitCall("appBackground");
		controller.restart().resume();
		awaitCall("appDehibernate");
		controller.windowFocusChanged(true);
		awaitCall("appFocus");
	}
}
