package com.xpg.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.landatia.components.delegate.AccelerometerManagerDelegate;

/**
 * Hands the raw accelerometer values (m/s², device axes) to its delegate on the main thread.
 */
public class AccelerometerManager implements SensorEventListener {
	private static AccelerometerManager manager;

	private Context context;
	private AccelerometerManagerDelegate delegate;
	/**
	 * Set while updates run, so stopUpdate works after the context is cleared.
	 */
	private SensorManager sensorManager;

	public static synchronized AccelerometerManager defalutManager() {
		if (manager == null) {
			manager = new AccelerometerManager();
		}
		return manager;
	}

	public AccelerometerManager setDelegate(Context context, AccelerometerManagerDelegate delegate) {
		this.context = context;
		this.delegate = delegate;
		return this;
	}

	public void setDelegate(AccelerometerManagerDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Needs a context from setDelegate. Does nothing while updates already run.
	 */
	public void startUpdate() {
		if (context != null && sensorManager == null) {
			sensorManager = (SensorManager) context.getApplicationContext().getSystemService(
					Context.SENSOR_SERVICE);
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stopUpdate() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (delegate != null) {
			delegate.updateAccelerometer(event.values[0], event.values[1], event.values[2]);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
