/*
 * Receives the launcher's wallpaper offsets.
 */
package com.bradavex.gdx.backends.android.livewallpaper;

public interface WallpaperListener {
	void a(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset);
}
