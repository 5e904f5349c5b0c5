/*
 * Each test builds a fresh OpenApp through Robolectric's full setup and checks its views or clicks
 * one of them. The intent the click starts is taken from the shadow activity, then for results a
 * reply is fed back to see whether the screen finishes. The preview and settings buttons close the
 * screen on any result, while the image only starts a view intent and leaves it open.
 */
package com.bradavex.freshleaveslivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OpenAppTest {
	private final OpenApp app = Robolectric.buildActivity(OpenApp.class).setup().get();

	@Test
	public void opensWithIconButtonAndText() {
		// The icon view sits in the window's frame with an id in the platform's own resources, not
		// in R, so it is looked up by name.
		int leftIcon = Resources.getSystem().getIdentifier("left_icon", "id", "android");
		assertNotNull(((ImageView) app.getWindow().findViewById(leftIcon)).getDrawable());
		assertEquals(app.getString(R.string.open_button), ((Button) app.findViewById(R.id.wallpaper_button)).getText());
		assertEquals(app.getString(R.string.thx_open), ((TextView) app.findViewById(R.id.wallpaper_text)).getText());
	}

	@Test
	public void wallpaperButtonOpensPreviewAndAnyResultCloses() {
		app.findViewById(R.id.wallpaper_button).performClick();
		// Taking the next started activity removes it from the shadow's queue, so the assertions
		// see only this click's intent.
		ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", started.intent.getAction());
		assertEquals(new ComponentName(app, WallpaperService.class), started.intent
				.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
		// A cancelled result is used to show that the screen closes whatever the picker returns,
		// not only on success.
		shadowOf(app).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertTrue(app.isFinishing());
	}

	@Test
	public void settingsButtonOpensSettingsAndReturningCloses() {
		app.findViewById(R.id.wallpaper_settings).performClick();
		ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(WallpaperSettings.class.getName(), started.intent.getComponent().getClassName());
		shadowOf(app).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(app.isFinishing());
	}

	@Test
	public void imageOpensStoreSearchAndScreenStays() {
		app.findViewById(R.id.wallpaper_imageMore).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://search?q=pub:publisher.example", started.getDataString());
		assertFalse(app.isFinishing());
	}
}
