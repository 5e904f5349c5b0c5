/*
 * A wallpaper service whose engines run a WallpaperApp: the engine fills g's graphics, input, files
 * and GL, creates the app on the first surface size and resizes it on later ones, resumes it and
 * runs frames while visible, pauses it while hidden, and hands it touches and offsets until it is
 * disposed with the engine.
 */
package com.bradavex.gdxlw;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.g;
import com.bradavex.gdx.backends.android.livewallpaper.WallpaperGraphics;
import com.bradavex.gdx.backends.android.livewallpaper.WallpaperInput;

public abstract class LibdgxWallpaperService extends WallpaperService {

	public class LibdgxEngine extends Engine {
		private final WallpaperApp app;
		private WallpaperGraphics graphics;
		private WallpaperInput input;
		private boolean created;

		public LibdgxEngine(WallpaperApp app) {
			this.app = app;
		}

		private void bind() {
			g.b = graphics;
			g.d = input;
			g.e = path -> () -> getAssets().open(path);
			g.f = graphics.d();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			graphics = new WallpaperGraphics(app, new Handler(Looper.myLooper()));
			input = new WallpaperInput(LibdgxWallpaperService.this);
			setTouchEventsEnabled(true);
			bind();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			graphics.setSize(width, height);
			if (!created) {
				bind();
				app.a();
				created = true;
			}
			app.a(width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				bind();
				if (input.config.useAccelerometer) {
					input.startAccelerometer();
				}
				app.d();
				graphics.start();
			} else {
				graphics.stop();
				input.stopAccelerometer();
				app.c();
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			input.onTouch(event);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			app.a(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}

		@Override
		public void onDestroy() {
			graphics.stop();
			input.stopAccelerometer();
			if (created) {
				app.e();
			}
			super.onDestroy();
		}
	}
}
