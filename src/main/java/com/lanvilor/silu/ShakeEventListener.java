package com.lanvilor.silu;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells a shake from the accelerometer: the acceleration beyond gravity must pass MIN_FORCE. One
 * shake fires onShake once; readings within SHAKE_GAP_MS of the last shake count as the same one.
 */
public class ShakeEventListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	static final float MIN_FORCE = 10f;
	static final long SHAKE_GAP_MS = 1000;

	private OnShakeListener mShakeListener;
	private long lastShakeMs = -SHAKE_GAP_MS;

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long nowMs = event.timestamp / 1000000;
		if (force > MIN_FORCE && nowMs - lastShakeMs >= SHAKE_GAP_MS) {
			lastShakeMs = nowMs;
			if (mShakeListener != null) {
				mShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
