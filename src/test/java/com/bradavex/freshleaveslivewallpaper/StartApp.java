/*
 * Starts the app in its host, Robolectric, as Android would: the launcher opens OpenApp, and the
 * wallpaper picker starts WallpaperService and shows its engine. Prints what each shows. Run with
 * mvn -q test -Dtest=StartApp
 */
package com.bradavex.freshleaveslivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.badlogic.gdx.g;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Starts the service's engine as the system does: created, a 480x800 surface, visible. */
	static android.service.wallpaper.WallpaperService.Engine startWallpaper() {
		WallpaperService service = Robolectric.setupService(WallpaperService.class);
		android.service.wallpaper.WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 480, 800);
		engine.onVisibilityChanged(true);
		return engine;
	}

	static void frames(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void touch(android.service.wallpaper.WallpaperService.Engine engine, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A field of the object or its classes, read by reflection. */
	static Object field(Object object, String name) {
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				java.lang.reflect.Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(object);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError(name);
	}

	/** The scene the engine's app runs. */
	static Object scene(android.service.wallpaper.WallpaperService.Engine engine) {
		return field(field(engine, "app"), "delegate");
	}

	@Test
	public void start() {
		OpenApp app = Robolectric.buildActivity(OpenApp.class).setup().get();
		System.out.println("Launcher: " + app.getTitle());
		for (int id : new int[] { R.id.wallpaper_text, R.id.wallpaper_button, R.id.wallpaper_settings }) {
			System.out.println("  " + ((TextView) app.findViewById(id)).getText());
		}
		android.service.wallpaper.WallpaperService.Engine engine = startWallpaper();
		System.out.println("Wallpaper: surface " + g.b.e() + "x" + g.b.f());
		Object scene = scene(engine);
		for (int i = 1; i <= 8; i++) {
			if (i == 4) {
				touch(engine, MotionEvent.ACTION_DOWN, 100, 400);
				touch(engine, MotionEvent.ACTION_MOVE, 300, 400);
				touch(engine, MotionEvent.ACTION_UP, 300, 400);
				System.out.println("  dragged from 100,400 to 300,400");
			}
			frames(250);
			com.badlogic.gdx.math.f eye = ((com.badlogic.gdx.graphics.j) field(scene, "camera")).a;
			System.out.printf("  %4d ms: shader time %.3f, camera at %.1f, %.1f, %.1f%n", i * 250,
					((com.badlogic.gdx.graphics.glutils.k) field(scene, "backShader")).uniforms.get("u_time"),
					eye.a, eye.b, eye.c);
		}
		engine.onDestroy();
	}
}
