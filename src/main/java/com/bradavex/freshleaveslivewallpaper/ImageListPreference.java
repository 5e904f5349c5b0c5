/*
 * A ListPreference whose dialog rows pair each entry with an image. The constructor turns a string
 * array of file-like names into drawable resource ids once, and onPrepareDialogBuilder hands those
 * ids, the entries and the stored selection to an IconListAdapter.
 */
package com.bradavex.freshleaveslivewallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list preference whose dialog shows an image beside each entry.
 */
public class ImageListPreference extends ListPreference {
	private int[] imageResIds = null;

	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				AttributeIds.listAttrs);
		// The array resource id is read at index getIndexCount() - 1; with -1 as the fallback, a
		// missing attribute makes getStringArray fail.
		int arrayResId = typedArray
				.getResourceId(typedArray.getIndexCount() - 1, -1);
		Resources res = context.getResources();
		String[] iconNames = res.getStringArray(arrayResId);
		imageResIds = new int[iconNames.length];

		for (int i = 0; i < iconNames.length; i++) {
			// Keeps the text between the first '/' and the last '.', so "res/drawable/leaf.png"
			// becomes "drawable/leaf", a type/name form that getIdentifier can resolve without a
			// defType. Every name needs a '.' after its first '/', or substring throws.
			String iconName = iconNames[i].substring(
					iconNames[i].indexOf('/') + 1,
					iconNames[i].lastIndexOf('.'));
			imageResIds[i] = context.getResources().getIdentifier(iconName,
					null, context.getPackageName());
		}

		typedArray.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		SharedPreferences prefs = getSharedPreferences();
		// The stored value defaults to "1"; findIndexOfValue returns -1 when no entry value
		// matches.
		int selectedIndex = findIndexOfValue(prefs.getString(getKey(), "1"));
		// Passing this as the click listener sends row taps to ListPreference's own dialog
		// handling, which stores the chosen value.
		builder.setAdapter(
				new IconListAdapter(getContext(), getEntries(), imageResIds,
						selectedIndex), this);
		super.onPrepareDialogBuilder(builder);
	}
}
