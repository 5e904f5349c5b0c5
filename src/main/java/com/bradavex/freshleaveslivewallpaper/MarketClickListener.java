/*
 * Click listener that calls openMarketSearch on the OpenApp activity it holds.
 */
package com.bradavex.freshleaveslivewallpaper;

import android.view.View;

final class MarketClickListener implements View.OnClickListener {
	final OpenApp app;

	MarketClickListener(OpenApp app) {
		this.app = app;
	}

	@Override
	public final void onClick(View v) {
		app.openMarketSearch();
	}
}
