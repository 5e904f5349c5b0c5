/*
 * One-element attribute arrays that the two preference classes pass to obtainStyledAttributes.
 */
package com.bradavex.freshleaveslivewallpaper;

public final class AttributeIds {

	public static final int[] listAttrs = { R.attr.entryImages };
	public static final int[] iconAttrs = { R.attr.iconDrawable };
}
