/*
 * The graphics behind g.b: surface size, frame delta and GL, and the frame loop that runs on the
 * engine's Handler while the wallpaper is visible, waiting the set milliseconds between frames.
 */
package com.bradavex.gdx.backends.android.livewallpaper;

import android.os.Handler;
import android.os.SystemClock;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.e;

public final class WallpaperGraphics implements Graphics, Runnable {
	private final ApplicationListener app;
	private final Handler handler;
	private final e gl = new e();
	private int width, height;
	private float delta;
	private long lastFrame, frameWait;
	private boolean running;

	public WallpaperGraphics(ApplicationListener app, Handler handler) {
		this.app = app;
		this.handler = handler;
	}

	@Override
	public e d() {
		return gl;
	}

	@Override
	public int e() {
		return width;
	}

	@Override
	public int f() {
		return height;
	}

	@Override
	public float g() {
		return delta;
	}

	/** Sets the milliseconds to wait between frames. */
	public void setFrameWait(long millis) {
		frameWait = millis;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void start() {
		if (!running) {
			running = true;
			lastFrame = SystemClock.uptimeMillis();
			handler.post(this);
		}
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		long now = SystemClock.uptimeMillis();
		delta = (now - lastFrame) / 1000f;
		lastFrame = now;
		app.b();
		if (running) {
			handler.postDelayed(this, frameWait);
		}
	}
}
