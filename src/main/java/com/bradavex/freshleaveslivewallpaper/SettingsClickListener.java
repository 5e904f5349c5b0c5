/*
 * Click listener that calls openWallpaperSettings on the OpenApp activity it was built with.
 */
package com.bradavex.freshleaveslivewallpaper;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
	final OpenApp app;

	SettingsClickListener(OpenApp app) {
		this.app = app;
	}

	@Override
	public final void onClick(View v) {
		app.openWallpaperSettings();
	}
}
