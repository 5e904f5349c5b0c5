/*
 * Each test starts the real engine through StartApp's helpers and inspects the scene's private
 * fields by reflection. Settings are written to the same preferences file the engine opens, and
 * the assertions right after each write show that the running scene applies them at once. Idling
 * the main looper runs the frames WallpaperGraphics posts.
 */
package com.bradavex.freshleaveslivewallpaper;

import static com.bradavex.freshleaveslivewallpaper.StartApp.field;
import static com.bradavex.freshleaveslivewallpaper.StartApp.frames;
import static com.bradavex.freshleaveslivewallpaper.StartApp.scene;
import static com.bradavex.freshleaveslivewallpaper.StartApp.startWallpaper;
import static com.bradavex.freshleaveslivewallpaper.StartApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;
import android.view.Surface;

import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.a.a.a;
import com.badlogic.gdx.graphics.glutils.k;
import com.badlogic.gdx.graphics.h;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.graphics.p;
import com.badlogic.gdx.math.f;
import com.bradavex.freshleaveslivewallpaper.scene.ElementGroupStrategy;
import com.bradavex.gdx.backends.android.livewallpaper.WallpaperInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("com.bradavex.freshleaveslivewallpaper.settings", Context.MODE_PRIVATE);

	private void set(String key, String value) {
		// commit writes synchronously, so the change is stored before the next assertion runs.
		prefs.edit().putString(key, value).commit();
	}

	@Test(timeout = 60000)
	public void startBuildsSceneAndRendersAtBatteryInterval() {
		set("battery_pref", "50");
		Object scene = scene(startWallpaper());
		assertTrue(((k) field(scene, "elementShader")).vertexShader.contains("void main"));
		assertEquals(6, ((h) field(scene, "backOverlay")).maxVertices);
		assertEquals(24, ((h) field(scene, "leavesOverlay")).maxVertices);
		assertEquals(80, ((a[]) field(scene, "elementSprites")).length);
		// start posts its first frame at once, so frames land at 0, 50, …, 1000 ms: 21 frames
		// giving 10.5 degrees, inside the tolerance of 1.
		frames(1000);
		// The camera bob turns 0.5 degrees a frame: about 20 frames, 50 ms apart.
		assertEquals(10f, (float) field(scene, "rotationAngle"), 1f);
	}

	@Test(timeout = 60000)
	public void touchesSwingPulseAndPlaceElement() {
		set("backMode_pref", "2");
		set("element_pref", "1");
		Engine engine = startWallpaper();
		Object scene = scene(engine);
		frames(100);
		// eye is the camera's own position vector, so later reads see where the camera has moved;
		// before any drag it is at x 0.
		f eye = ((j) field(scene, "camera")).a;
		assertEquals(0f, eye.a, 0.01f);
		touch(engine, MotionEvent.ACTION_DOWN, 100, 400);
		// With backMode 2 a touch down sets backPower to 3 at once, before any frame runs.
		assertEquals(3f, (float) field(scene, "backPower"), 0f);
		// With element_pref 1 the tapped point is placed on sprite 1; comparing the three
		// coordinates as strings shows all of them if one differs.
		f placed = ((a[]) field(scene, "elementSprites"))[1].c(), tap = (f) field(scene, "lastTouch");
		assertEquals(Arrays.toString(new float[] { tap.a, tap.b, tap.c }),
				Arrays.toString(new float[] { placed.a, placed.b, placed.c }));
		touch(engine, MotionEvent.ACTION_MOVE, 300, 400);
		touch(engine, MotionEvent.ACTION_UP, 300, 400);
		frames(500);
		// Dragging right swings the camera to negative x (under a degree at 1 ms a frame).
		assertTrue(eye.a < -0.5f);
	}

	@Test(timeout = 60000)
	public void preferencesApplyWhileRunning() {
		Object scene = scene(startWallpaper());
		set("scene_pref", "5");
		// Writing scene_pref 5 also rewrites element_pref and back_pref in the file, and the
		// scene's fields follow within the same call.
		assertEquals("2", prefs.getString("element_pref", null));
		assertEquals("7", prefs.getString("back_pref", null));
		assertEquals(2, field(scene, "elementType"));
		assertEquals(23, field(scene, "backTextureId"));
		assertEquals(1, field(scene, "leavesMode"));
		// Mode 1 holds its power through the frames.
		frames(100);
		// field returns a boxed Float, so this assertion compares it exactly, with no tolerance.
		assertEquals(-1f, field(scene, "leavesPower"));
		set("leaves_pref", "2");
		assertEquals(24, field(scene, "leavesTextureId"));
		// Element speed levels convert between the two scales of the element types.
		set("element_pref", "0");
		set("elementSpeed_pref", "1");
		assertEquals(40f, field(scene, "elementSpeedTarget"));
		set("element_pref", "1");
		assertEquals(8f, field(scene, "elementSpeedTarget"));
		assertEquals(2.5f, ((a[]) field(scene, "elementSprites"))[79].scaleX, 0f);
		set("element_pref", "3");
		assertEquals(40f, field(scene, "elementSpeedTarget"));
	}

	@Test(timeout = 60000)
	public void savedSlotLoadsBack() {
		Object scene = scene(startWallpaper());
		set("back_pref", "4");
		set("windSpeed_pref", "2");
		set("timerSave_pref", "2");
		// Slot 2 holds the current settings as a comma list; back_pref 4 shows as the sixth value
		// and windSpeed_pref 2 as the twelfth. The trigger then resets itself to "-1", so the same
		// slot can be picked again.
		assertEquals("1,1,1,0,1,4,0,0,0,0,1,2,1,1", prefs.getString("save2", null));
		assertEquals("-1", prefs.getString("timerSave_pref", null));
		set("back_pref", "9");
		set("windSpeed_pref", "0");
		set("timerLoad_pref", "2");
		assertEquals("4", prefs.getString("back_pref", null));
		assertEquals("2", prefs.getString("windSpeed_pref", null));
		assertEquals(12, field(scene, "backTextureId"));
		assertEquals("-1", prefs.getString("timerLoad_pref", null));
	}

	@Test(timeout = 60000)
	public void timerLoadsSlotOfTheHourOnResume() {
		// Each slot's sixth value, the back, is its own index, so back_pref after a load names the
		// slot that was loaded.
		for (int slot = 0; slot < 5; slot++) {
			prefs.edit().putString("save" + slot, "1,1,1,0,1," + slot + ",0,0,0,0,1,1,1,1").commit();
		}
		prefs.edit().putBoolean("timerBox_pref", true).commit();
		TimeZone zone = TimeZone.getDefault();
		try {
			Engine engine = startWallpaper();
			// The pairs probe both sides of the boundaries: 5 still loads slot 4 while 6 loads 0,
			// and 14 loads slot 1 while 15 loads 2.
			int[][] hourSlot = { { 11, 0 }, { 12, 1 }, { 15, 2 }, { 14, 1 }, { 18, 3 }, { 21, 4 }, { 6, 0 },
					{ 5, 4 }, { 20, 3 } };
			for (int[] pair : hourSlot) {
				int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
				// The default zone gets a fixed offset from UTC so the local hour is pair[0]
				// wherever the test runs; with UTC hour 9 and pair[0] 15, the offset is 6 hours.
				TimeZone.setDefault(new java.util.SimpleTimeZone((pair[0] - utcHour) * 3600000, "test"));
				// Hiding and showing again runs the resume path, where the timer load happens.
				engine.onVisibilityChanged(false);
				engine.onVisibilityChanged(true);
				assertEquals("hour " + pair[0], "" + pair[1], prefs.getString("back_pref", null));
			}
		} finally {
			// Restores the machine's zone so later tests are unaffected.
			TimeZone.setDefault(zone);
		}
	}

	@Test(timeout = 60000)
	public void accelerometerFollowsItsPreference() {
		// At 90 degrees the screen's x is the device's y axis.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		Object scene = scene(startWallpaper());
		WallpaperInput input = (WallpaperInput) g.d;
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		assertTrue(shadowOf(sensors).hasListener(input));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 9.8f, 3f, 0f }).build());
		frames(500);
		assertEquals(6f, (float) field(scene, "targetAngle"), 0.01f);
		// Turning acc_pref off while visible unregisters the listener at once and clears the
		// config flag, so the next showing does not register it again.
		prefs.edit().putBoolean("acc_pref", false).commit();
		assertFalse(shadowOf(sensors).hasListener(input));
		assertFalse(input.config.useAccelerometer);
		prefs.edit().putBoolean("acc_pref", true).commit();
		assertTrue(shadowOf(sensors).hasListener(input));
	}

	@Test(timeout = 60000)
	public void hiddenPausesVisibleReloadsDestroyDisposes() {
		Engine engine = startWallpaper();
		Object scene = scene(engine);
		frames(100);
		// Hiding stops the frame loop, whose posted callbacks are removed, so rotationAngle must
		// not move over the next 500 ms.
		engine.onVisibilityChanged(false);
		Object texture = field(scene, "backTexture");
		float angle = (float) field(scene, "rotationAngle");
		frames(500);
		assertEquals(angle, (float) field(scene, "rotationAngle"), 0f);
		engine.onVisibilityChanged(true);
		// Showing again loads a new back texture and disposes the old one.
		assertNotSame(texture, field(scene, "backTexture"));
		assertTrue(((p) texture).disposed);
		frames(100);
		assertTrue((float) field(scene, "rotationAngle") > angle);
		// The offsets only have to reach the scene without failing before it is destroyed.
		engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -240, 0);
		engine.onDestroy();
		// The surface was sized, so destroy disposes the scene, which drops its preferences.
		assertNull(field(scene, "prefs"));
	}

	@Test
	public void elementsAreDrawnFarthestFirst() {
		// With the eye at z 50 the squared distances are 1600 for z 10, 4225 for z -15 and 2500
		// for z 0. Sorting them from largest to smallest gives -15, 0, 10.
		j camera = new j(48f, 480, 800);
		camera.a.a(0, 0, 50);
		List<a> decals = new ArrayList<a>();
		for (float z : new float[] { 10, -15, 0 }) {
			a decal = a.a(1, 1, null);
			decal.c(z);
			decals.add(decal);
		}
		// The shader is null because sorting never reads it.
		new ElementGroupStrategy(camera, null).a(decals);
		assertEquals(-15f, decals.get(0).c().c, 0f);
		assertEquals(10f, decals.get(2).c().c, 0f);
	}
}
