/*
 * The wallpaper's settings screen, backed by a named SharedPreferences file. onCreate loads the
 * preference XML, wires click handlers for the store and rate rows, titles the element list after
 * its stored id, and enables or disables four option categories by the "timerBox_pref" flag. The
 * same change listener then keeps the element title and the category states in step as values
 * change, and shows toasts for the save and load keys. Registration happens in onCreate and is
 * undone in onDestroy.
 */
package com.bradavex.freshleaveslivewallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

public class WallpaperSettings extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener,
		View.OnClickListener {

	private PreferenceManager preferenceManager;
	private ListPreference elementPref;
	private IconPreferenceScreen iconScreen;
	private Preference iconsPref;
	private Preference ratePref;
	private Preference buyPref;
	/**
	 * Both toggles flip between 0 and 1 on each change of their key; a toast appears only on the
	 * change that moves them from 0 to 1.
	 */
	int saveToggle = 0;
	int loadToggle = 0;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.blogButton) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://publisher.example"));
			startActivity(intent);
		} else if (v.getId() == R.id.facebookButton) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.facebook.com/pages/Publisher/100000000000000?sk=wall"));
			startActivity(intent);
		} else if (v.getId() == R.id.twitterButton) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://twitter.com/publisher"));
			startActivity(intent);

		} else if (v.getId() == R.id.shareButton) {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			String shareBody = "Hi, see this livewallpaper from PUBLISHER! https://play.google.com/store/apps/details?id=com.bradavex.freshleaveslivewallpaper";
			intent.putExtra(Intent.EXTRA_SUBJECT, "Publisher livewallpaper");
			intent.putExtra(Intent.EXTRA_TEXT, shareBody);

			startActivity(Intent.createChooser(intent, "SHARE IT:"));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferenceManager = getPreferenceManager();
		// Must run before addPreferencesFromResource so the inflated preferences read and write
		// this named file rather than the default one.
		preferenceManager.setSharedPreferencesName("com.bradavex.freshleaveslivewallpaper.settings");
		addPreferencesFromResource(R.xml.wallpaper_settings);
		// The listener is removed in onDestroy; between the two calls every change to this file
		// reaches onSharedPreferenceChanged.
		preferenceManager.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		iconsPref = preferenceManager.findPreference("icons_pref");
		ratePref = preferenceManager.findPreference("rate_pref");
		ratePref.setOnPreferenceClickListener(this);

		iconScreen = (IconPreferenceScreen) preferenceManager.findPreference("icon_more_pref");
		iconScreen.setOnPreferenceClickListener(this);

		buyPref = preferenceManager.findPreference("buy_pref");
		buyPref.setOnPreferenceClickListener(this);
		
		Drawable drawable = getResources().getDrawable(R.drawable.bradavex_32);
		// setIcon calls notifyChanged here because the XML-inflated row starts with a different or
		// null drawable.
		iconScreen.setIcon(drawable);

		elementPref = (ListPreference) preferenceManager.findPreference("element_pref");
		// The list stores its value as a string, so it is parsed; ids 0 to 3 map to names and any
		// other id leaves an empty name, giving the title "Element: ".
		int elementId = Integer.parseInt(preferenceManager.getSharedPreferences().getString("element_pref", "0"));
		String elementName = "";
		if (elementId == 0) {
			elementName = "RAIN";
		} else if (elementId == 1) {
			elementName = "SAKURA";
		} else if (elementId == 2) {
			elementName = "FIREFLIES";
		} else if (elementId == 3) {
			elementName = "SNOW";
		}
		elementPref.setTitle("Element: " + elementName);

		PreferenceCategory catTheme = (PreferenceCategory) preferenceManager.findPreference("theme_cat_options");
		PreferenceCategory catBack = (PreferenceCategory) preferenceManager.findPreference("back_cat_options");
		PreferenceCategory catLeaves = (PreferenceCategory) preferenceManager.findPreference("leaves_cat_options");
		PreferenceCategory catElements = (PreferenceCategory) preferenceManager.findPreference("elements_cat_options");
		// The four categories are editable only when the time-of-day flag is false or unset.
		boolean optionsEnabled = !preferenceManager.getSharedPreferences().getBoolean(
				"timerBox_pref", false);
		catTheme.setEnabled(optionsEnabled);
		catBack.setEnabled(optionsEnabled);
		catLeaves.setEnabled(optionsEnabled);
		catElements.setEnabled(optionsEnabled);
		if (!optionsEnabled) {
			Toast.makeText(this, "ATTENTION\n\n'TIME OF DAY' option is active\nand disables the other options.",
					Toast.LENGTH_LONG).show();
		}
        
		
        
	}

	@Override
	protected void onDestroy() {
		preferenceManager.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// compareToIgnoreCase returning 0 means the key matches ignoring case; the first matching
		// branch wins.
		if (preference.getKey().compareToIgnoreCase("icon_visit_pref") == 0) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://publisher.example"));
			startActivity(intent);
		} else if (preference.getKey().compareToIgnoreCase("icon_more_pref") == 0) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:publisher.example"));

			startActivity(intent);
		} else if (preference.getKey().compareToIgnoreCase("rate_pref") == 0) {
			Intent intent1 = new Intent(android.content.Intent.ACTION_VIEW);
			intent1.setData(Uri.parse("market://details?id=com.bradavex.freshleaveslivewallpaper"));

			startActivity(intent1);
		} else if (preference.getKey().compareToIgnoreCase("buy_pref") == 0) {
			Intent intent1 = new Intent(android.content.Intent.ACTION_VIEW);
			intent1.setData(Uri.parse("market://details?id=com.bradavex.tornadolivewallpaper"));
			startActivity(intent1);
		}

		// Returning true reports the click as handled for every key, including ones with no
		// branch.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Repeats the id-to-name mapping from onCreate so the title follows new choices without
		// reopening the screen.
		if (key.equalsIgnoreCase("element_pref")) {
			int elementId = Integer.parseInt(sharedPreferences.getString("element_pref", "0"));
			String elementName = "";
			if (elementId == 0) {
				elementName = "RAIN";
			} else if (elementId == 1) {
				elementName = "SAKURA";
			} else if (elementId == 2) {
				elementName = "FIREFLIES";
			} else if (elementId == 3) {
				elementName = "SNOW";
			}
			elementPref.setTitle("Element: " + elementName);

		} else if (key.equalsIgnoreCase("timerSave_pref")) {
			// Example: the first change of "timerSave_pref" sets saveToggle to 1 and shows the
			// toast; the next change resets it to 0 silently; the third shows the toast again.
			if (saveToggle == 0) {
				saveToggle = saveToggle + 1;
				Toast.makeText(this, "\n\n Theme  SAVED  \n\n", Toast.LENGTH_SHORT).show();

			} else {
				saveToggle = 0;
			}

		} else if (key.equalsIgnoreCase("timerLoad_pref")) {
			if (loadToggle == 0) {
				loadToggle = loadToggle + 1;
				Toast.makeText(this, "\n\n Theme LOADED  \n\n", Toast.LENGTH_SHORT).show();
			} else {
				loadToggle = 0;
			}
		} else if (key.equalsIgnoreCase("timerBox_pref")) {
			PreferenceCategory catTheme = (PreferenceCategory) preferenceManager
					.findPreference("theme_cat_options");
			PreferenceCategory catBack = (PreferenceCategory) preferenceManager
					.findPreference("back_cat_options");
			PreferenceCategory catLeaves = (PreferenceCategory) preferenceManager
					.findPreference("leaves_cat_options");
			PreferenceCategory catElements = (PreferenceCategory) preferenceManager
					.findPreference("elements_cat_options");
			// Same rule as in onCreate, read from the changed preferences; the longer toast
			// appears only when the flag turns on.
			boolean optionsEnabled = !sharedPreferences.getBoolean("timerBox_pref", false);
			catTheme.setEnabled(optionsEnabled);
			catBack.setEnabled(optionsEnabled);
			catLeaves.setEnabled(optionsEnabled);
			catElements.setEnabled(optionsEnabled);
			if (!optionsEnabled) {
				Toast.makeText(this, "TIME OF DAY IS ACTIVE\n\nStarted to automatically\n load custom themes",
						Toast.LENGTH_LONG).show();
			}

		}
	}

}
