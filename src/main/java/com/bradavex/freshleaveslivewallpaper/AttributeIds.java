/*
 * One-element attribute arrays that the two preference classes pass to obtainStyledAttributes.
 */
package com.bradavex.freshleaveslivewallpaper;

public final class AttributeIds {

	public static final int[] listAttrs = { 2130771968 };
	public static final int[] iconAttrs = { 2130771969 };
}
