/*
 * Click listener that calls openLiveWallpaper on the OpenApp activity it was built with.
 */
package com.bradavex.freshleaveslivewallpaper;

import android.view.View;

final class OpenWallpaperClickListener implements View.OnClickListener {
	final OpenApp app;

	OpenWallpaperClickListener(OpenApp app) {
		this.app = app;
	}

	@Override
	public final void onClick(View v) {
		app.openLiveWallpaper();
	}
}
