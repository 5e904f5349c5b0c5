/*
 * A preference row that keeps its own drawable, read first from a styled attribute, and places it
 * into the row's icon view each time the row is bound.
 */
package com.bradavex.freshleaveslivewallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class IconPreferenceScreen extends Preference {
	private Drawable icon;

	public IconPreferenceScreen(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * defStyle is passed both to the superclass and to obtainStyledAttributes; the one-argument
	 * path above passes 0.
	 */
	public IconPreferenceScreen(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.preference_icon);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				AttributeIds.iconAttrs, defStyle, 0);

		// Index 0 is the single attribute in AttributeIds.iconAttrs; when the attribute is absent,
		// icon stays null and onBindView leaves the image view unchanged.
		icon = ta.getDrawable(0);
		ta.recycle();
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		if (iconView != null && icon != null) {
			iconView.setImageDrawable(icon);
		}
	}

	@Override
	public void setIcon(Drawable icon) {
		// Updates and calls notifyChanged only on a real change: non-null to null, or to a
		// drawable not equal to the current one. Setting the same drawable again causes no rebind.
		if (icon == null && this.icon != null || icon != null
				&& !icon.equals(this.icon)) {
			this.icon = icon;
			notifyChanged();
		}
	}
}
