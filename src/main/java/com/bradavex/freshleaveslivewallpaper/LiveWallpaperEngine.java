/*
 * The wallpaper's engine: runs a WallpaperEngineProxy on the settings screen's preferences file.
 */
package com.bradavex.freshleaveslivewallpaper;

import android.content.Context;

import com.bradavex.gdxlw.LibdgxWallpaperService;

public final class LiveWallpaperEngine extends LibdgxWallpaperService.LibdgxEngine {

	public LiveWallpaperEngine(LibdgxWallpaperService service, Context context) {
		service.super(new WallpaperEngineProxy(context.getSharedPreferences(
				"com.bradavex.freshleaveslivewallpaper.settings", Context.MODE_PRIVATE)));
	}
}
