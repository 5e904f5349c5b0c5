/*
 * The input behind g.d: hands the engine's touches to the processor as down, up and drag, keeps
 * the last accelerometer X and Y while listening, and tells the display rotation.
 */
package com.bradavex.gdx.backends.android.livewallpaper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

/**
 * Touches reach the processor only through onTouch, which the engine calls from onTouchEvent;
 * accelerometer values arrive on this object as the registered SensorEventListener.
 */
public final class WallpaperInput implements Input, SensorEventListener {

	/**
	 * The engine reads useAccelerometer on each change to visible to decide whether to call
	 * startAccelerometer, so clearing it takes effect at the next showing.
	 */
	public static final class Config {
		public boolean useAccelerometer = true;
	}

	public final Config config = new Config();
	private final Context context;
	private final SensorManager sensors;
	private InputProcessor processor;
	/**
	 * Both start at 0 and keep the last reading after stopAccelerometer, since unregistering does
	 * not reset them.
	 */
	private float accelerometerX, accelerometerY;

	public WallpaperInput(Context context) {
		this.context = context;
		sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void a(InputProcessor processor) {
		this.processor = processor;
	}

	@Override
	public float a() {
		return accelerometerX;
	}

	@Override
	public float b() {
		return accelerometerY;
	}

	public void startAccelerometer() {
		sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void stopAccelerometer() {
		sensors.unregisterListener(this);
	}

	/** The display rotation, a Surface.ROTATION_* value. */
	public int getRotation() {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getRotation();
	}

	/**
	 * With no processor set the event is dropped. Down and up report only the pointer at
	 * getActionIndex, the one that changed, while a move event can carry new positions for every
	 * pointer, so each is reported. Coordinates are truncated to int and the button is always 0.
	 */
	public void onTouch(MotionEvent event) {
		if (processor == null) {
			return;
		}
		int index = event.getActionIndex();
		int x = (int) event.getX(index), y = (int) event.getY(index), pointer = event.getPointerId(index);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			processor.a(x, y, pointer, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			processor.b(x, y, pointer, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++) {
				processor.a((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
			}
			break;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] and values[1] are device axes, not screen axes; callers combine them with
		// getRotation, so at ROTATION_90 the screen's x follows values[1].
		accelerometerX = event.values[0];
		accelerometerY = event.values[1];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
