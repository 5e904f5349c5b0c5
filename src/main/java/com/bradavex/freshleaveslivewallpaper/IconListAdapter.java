/*
 * Adapter that inflates one row per entry, showing the image with the same position and the entry
 * text.
 */
package com.bradavex.freshleaveslivewallpaper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * List adapter that shows an image and the entry text for each item.
 */
public final class IconListAdapter extends ArrayAdapter {

	private int selectedIndex = 0;
	private int[] imageIds = null;

	public IconListAdapter(Context context, CharSequence[] objects,
			int[] imageResIds, int selectedIndex) {
		super(context, R.layout.listitem, objects);
		this.selectedIndex = selectedIndex;
		imageIds = imageResIds;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The context must be an Activity for this cast; a new row is inflated on every call, and
		// imageIds needs at least as many ids as there are entries.
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		View view = inflater.inflate(R.layout.listitem, parent, false);
		ImageView iv = (ImageView) view.findViewById(R.id.image);
		iv.setImageResource(imageIds[position]);
		TextView check = (TextView) view.findViewById(R.id.check);
		check.setText((CharSequence) getItem(position));
		return view;
	}
}
