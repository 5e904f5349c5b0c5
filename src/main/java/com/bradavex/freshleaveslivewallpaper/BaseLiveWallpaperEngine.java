/*
 * Abstract base that joins WallpaperApp with the preference-change and wallpaper listener
 * interfaces, adding no members.
 */
package com.bradavex.freshleaveslivewallpaper;

import android.content.SharedPreferences;

import com.bradavex.gdx.backends.android.livewallpaper.WallpaperListener;
import com.bradavex.gdxlw.WallpaperApp;

public abstract class BaseLiveWallpaperEngine extends WallpaperApp implements
		SharedPreferences.OnSharedPreferenceChangeListener, WallpaperListener {

}
