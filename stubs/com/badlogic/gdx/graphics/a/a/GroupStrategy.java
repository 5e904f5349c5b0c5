/*
 * Stand-in for libGDX (GroupStrategy): how a decal batch shades and orders what it flushes.
 */
package com.badlogic.gdx.graphics.a.a;

import com.badlogic.gdx.graphics.glutils.k;

import java.util.List;

public interface GroupStrategy {
	/** The shader the decals are drawn with. */
	k a();

	/** Orders the decals before they are drawn. */
	void a(List<a> decals);
}
