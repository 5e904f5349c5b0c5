/*
 * Opens WallpaperSettings with the very intent OpenApp's settings button starts, then checks the
 * preference screen. It covers which rows exist, their titles, and which are enabled under the
 * time-of-day lock. It also checks the toasts shown when a slot is saved or loaded, the store and
 * page intents that rows and buttons start, and the picture dialog. Rows are found through the
 * list's adapter, and the tests build each row's view themselves with getView instead of relying
 * on the list's children.
 */
package com.bradavex.freshleaveslivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
	/** A row inside each category, enabled while the timer is off. */
	private static final String[] IN_CATEGORIES = { "scene_pref", "back_pref", "leaves_pref", "element_pref" };
	/**
	 * The same file the screen and engine use, so writes here reach the open screen's listeners.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("com.bradavex.freshleaveslivewallpaper.settings", Context.MODE_PRIVATE);
	private WallpaperSettings settings;

	/** Opens the screen as OpenApp's settings button does. */
	private void open() {
		OpenApp app = Robolectric.buildActivity(OpenApp.class).setup().get();
		app.findViewById(R.id.wallpaper_settings).performClick();
		// The started intent is passed on, so the settings screen gets whatever extras the
		// launcher's button adds.
		Intent intent = shadowOf(app).getNextStartedActivity();
		settings = Robolectric.buildActivity(WallpaperSettings.class, intent).setup().get();
	}

	private Preference find(String key) {
		return settings.findPreference(key);
	}

	/** The position of the preference's row in the screen's list. */
	private int position(String key) {
		// Items are matched by identity, since the adapter holds the Preference objects
		// themselves; a missing key fails with an AssertionError naming it.
		ListAdapter adapter = settings.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == find(key)) {
				return i;
			}
		}
		throw new AssertionError(key);
	}

	private View row(String key) {
		ListView list = settings.getListView();
		// A null convertView makes the adapter build a fresh view on every call.
		return list.getAdapter().getView(position(key), null, list);
	}

	private Intent tapRow(String key) {
		ListView list = settings.getListView();
		// Clicking at the row's position runs the screen's own click handling, and the intent it
		// starts is taken from the shadow's queue.
		list.performItemClick(row(key), position(key), 0);
		return shadowOf(settings).getNextStartedActivity();
	}

	private Intent tapButton(int id) {
		// The page and share buttons sit inside the custom icons_pref row.
		row("icons_pref").findViewById(id).performClick();
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void opensWithStoredElementAndTimerLock() {
		// Written before opening so the screen reads them as it is created; element 3 is shown as
		// SNOW.
		prefs.edit().putString("element_pref", "3").putBoolean("timerBox_pref", true).commit();
		open();
		for (String key : new String[] { "element_pref", "back_pref", "leaves_pref", "scene_pref", "backMode_pref",
				"leavesMode_pref", "backSpeed_pref", "windSpeed_pref", "elementSpeed_pref", "elementAmount_pref",
				"anim_speed_pref", "battery_pref", "timerSave_pref", "timerLoad_pref", "anim_pref", "backBox_pref",
				"leavesBox_pref", "elementBox_pref", "elementFreezeBox_pref", "timerBox_pref", "acc_pref",
				"icons_pref", "rate_pref", "icon_more_pref", "buy_pref" }) {
			assertNotNull(key, find(key));
		}
		assertEquals("Element: SNOW", find("element_pref").getTitle());
		for (String row : IN_CATEGORIES) {
			assertFalse(find(row).isEnabled());
		}
		// Opening with the timer on shows a toast saying the rows are locked.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("'TIME OF DAY' option is active"));
	}

	@Test
	public void timerAndThemeSlotChangesShowLive() {
		open();
		// Changed after opening, so the rows must follow through the screen's preference listener.
		prefs.edit().putBoolean("timerBox_pref", true).commit();
		for (String row : IN_CATEGORIES) {
			assertFalse(find(row).isEnabled());
		}
		prefs.edit().putBoolean("timerBox_pref", false).commit();
		for (String row : IN_CATEGORIES) {
			assertTrue(find(row).isEnabled());
		}
		// Counting first lets the final check show that each "-1" reset raised no toast of its
		// own.
		int toasts = ShadowToast.shownToastCount();
		prefs.edit().putString("timerSave_pref", "1").commit();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("SAVED"));
		prefs.edit().putString("timerSave_pref", "-1").commit();
		prefs.edit().putString("timerLoad_pref", "1").commit();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("LOADED"));
		prefs.edit().putString("timerLoad_pref", "-1").commit();
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
	}

	@Test
	public void rowsOpenStorePages() {
		open();
		// The rate row opens this package's own store page; the buy row opens another package's
		// page.
		assertEquals("market://details?id=com.bradavex.freshleaveslivewallpaper", tapRow("rate_pref").getDataString());
		assertEquals("market://details?id=com.bradavex.tornadolivewallpaper", tapRow("buy_pref").getDataString());
		assertEquals("market://search?q=pub:publisher.example", tapRow("icon_more_pref").getDataString());
	}

	@Test
	public void buttonsOpenPagesAndShare() {
		open();
		assertEquals("http://publisher.example", tapButton(R.id.blogButton).getDataString());
		// Only the start of this address is fixed, so it is checked by prefix.
		assertTrue(tapButton(R.id.facebookButton).getDataString().startsWith("http://www.facebook.com/"));
		assertEquals("http://twitter.com/publisher", tapButton(R.id.twitterButton).getDataString());
		Intent chooser = tapButton(R.id.shareButton);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share chooser wraps a plain-text send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
	}

	@Test
	public void pictureListShowsImagesAndStoresTappedEntry() {
		open();
		tapRow("element_pref");
		// The dialog is posted, so the main looper is idled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView list = dialog.getListView();
		assertEquals(4, list.getAdapter().getCount());
		View third = list.getAdapter().getView(2, null, list);
		assertEquals("Fireflies", ((TextView) third.findViewById(R.id.check)).getText());
		assertNotNull(((ImageView) third.findViewById(R.id.image)).getDrawable());
		// Clicking the third entry stores its value "2", and after idling the row's title is
		// FIREFLIES.
		list.performItemClick(third, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", prefs.getString("element_pref", null));
		assertEquals("Element: FIREFLIES", find("element_pref").getTitle());
	}

	@Test
	public void moreAppsRowShowsItsIcon() {
		open();
		ImageView icon = (ImageView) row("icon_more_pref").findViewById(R.id.icon);
		// The first pixel of the bitmap shows that the row's own icon was loaded into the view.
		assertEquals(0xFFC8781E, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
	}
}
