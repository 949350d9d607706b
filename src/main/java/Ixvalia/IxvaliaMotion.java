/*
 * Accelerometer bridge: the constructor looks up the default accelerometer, onResume registers
 * this listener at game rate and onPause removes it, so readings reach the engine only between
 * those two calls.
 */
package Ixvalia;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Hands accelerometer readings to the engine while the activity is resumed.
 */
public class IxvaliaMotion implements SensorEventListener {
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	public IxvaliaMotion(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void onResume() {
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	public void onPause() {
		// Removes this listener from every sensor it is registered for.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values 0, 1 and 2 are the x, y and z axes.
		nativeAccelerometer(event.values[0], event.values[1], event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private static native void nativeAccelerometer(float x, float y, float z);
}
