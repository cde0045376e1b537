/*
 * Turns accelerometer readings into shake callbacks. The constructor registers the listener with
 * the sensor manager at game rate. Readings are sampled at most once per TIME_THRESHOLD ms, and a
 * sample counts when the change in summed acceleration over time exceeds FORCE_THRESHOLD. onShake
 * fires at most once per SHAKE_DURATION.
 */
package com.welronia.nativemodule.gl2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {
	// A shake is SHAKE_COUNT strong changes of acceleration, each within SHAKE_TIMEOUT of the last.
	private static final float FORCE_THRESHOLD = 350;
	private static final long TIME_THRESHOLD = 100;
	private static final long SHAKE_TIMEOUT = 500;
	private static final long SHAKE_DURATION = 1000;
	private static final int SHAKE_COUNT = 3;

	public interface OnShakeListener {
		public void onShake();
	}

	private OnShakeListener mShakeListener;
	private float mLastX = -1.0f, mLastY = -1.0f, mLastZ = -1.0f;
	private long mLastTime;
	private long mLastForce;
	private long mLastShake;
	private int mShakeCount;

	public ShakeListener(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
		// Event timestamps are in nanoseconds. Dividing by 1000000 gives the milliseconds that all
		// the thresholds use.
		long now = event.timestamp / 1000000;
		if (now - mLastForce > SHAKE_TIMEOUT)
			mShakeCount = 0;
		if (now - mLastTime > TIME_THRESHOLD) {
			float x = event.values[0], y = event.values[1], z = event.values[2];
			// This is the change of x+y+z since the last sample, per ms, times 10000. A change of
			// 5 over 120 ms gives about 417, which is above 350.
			float speed = Math.abs(x + y + z - mLastX - mLastY - mLastZ) / (now - mLastTime) * 10000;
			if (speed > FORCE_THRESHOLD) {
				// Within SHAKE_DURATION of the last shake, the count can pass SHAKE_COUNT without
				// firing. It keeps rising until the gap is long enough or a SHAKE_TIMEOUT pause
				// resets it.
				if (++mShakeCount >= SHAKE_COUNT && now - mLastShake > SHAKE_DURATION) {
					mLastShake = now;
					mShakeCount = 0;
					if (mShakeListener != null)
						mShakeListener.onShake();
				}
				mLastForce = now;
			}
			mLastTime = now;
			mLastX = x;
			mLastY = y;
			mLastZ = z;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
