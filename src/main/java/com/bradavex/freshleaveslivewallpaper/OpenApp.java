/*
 * A small launcher activity with three actions: open the live wallpaper picker, open
 * WallpaperSettings, or search the app store. Each button gets a listener class that calls back
 * into one of the public methods here. Both the picker and the settings screen are started for a
 * result with the same request code, so returning from either one closes this activity.
 */
package com.bradavex.freshleaveslivewallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class OpenApp extends FragmentActivity {

    private String appName;
    /**
     * The same code is used for every startActivityForResult call, which is what onActivityResult
     * matches on.
     */
    private int requestCode=1;
    
    public final void openLiveWallpaper() {
		Intent intent = new Intent();
		int sdkVersion = Build.VERSION.SDK_INT;
		// From API 16 the intent can name this app's WallpaperService directly, so the user lands
		// on its preview. Older systems only offer the general chooser, so a long toast tells the
		// user which entry to pick.
		if(sdkVersion>=16){
			intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
			ComponentName name = new ComponentName(this, WallpaperService.class);
			intent.putExtra(
			"android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
			name);
           	startActivityForResult(intent,requestCode);
		}
		else{
			intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
			startActivityForResult(intent,requestCode);
			Toast.makeText(this, "\n\nPlease select:\n\n" + this.appName + "\n\n", Toast.LENGTH_LONG).show();
		}		
     
	}

	public final void openWallpaperSettings() {
		Intent intent = new Intent(this, WallpaperSettings.class);
		startActivityForResult(intent,requestCode);
	}

	public final void openMarketSearch() {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://search?q=pub:publisher.example"));
		// Plain startActivity, not for a result, so coming back from the store leaves this
		// activity open.
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes whatever the result code is, so cancelling the picker also closes this screen.
		if (requestCode == this.requestCode) {
            this.finish();
        }
	}
	

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);            

        this.appName =getResources().getString(R.string.app_name);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.dialog_activity);
	   
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
	   
        final Button wallBut = (Button) findViewById(R.id.wallpaper_button);
        final TextView wallText = (TextView) findViewById(R.id.wallpaper_text);
        final Button wallSet = (Button) findViewById(R.id.wallpaper_settings);
     	final ImageView wallMore = (ImageView) findViewById(R.id.wallpaper_imageMore);
		
		
     	// Uses the same API 16 split as openLiveWallpaper so the button and text match what the
     	// button will do.
     	int sdkVersion = Build.VERSION.SDK_INT;
		if(sdkVersion>=16){
			wallBut.setText(R.string.open_button);
			wallText.setText(R.string.thx_open);
		}
		else{
			wallBut.setText(R.string.select_button);
			wallText.setText(R.string.thx_select);
		}

        wallBut.setOnClickListener(new OpenWallpaperClickListener(this));
        wallSet.setOnClickListener(new SettingsClickListener(this));
        wallMore.setOnClickListener(new MarketClickListener(this));	
    }
}
