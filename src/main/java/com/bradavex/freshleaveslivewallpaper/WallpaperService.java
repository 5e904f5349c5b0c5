/*
 * Wallpaper service whose every engine is a new LiveWallpaperEngine built with this service.
 */
package com.bradavex.freshleaveslivewallpaper;

import com.bradavex.gdxlw.LibdgxWallpaperService;

public class WallpaperService extends LibdgxWallpaperService {


	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine(this, this);
	}

}
