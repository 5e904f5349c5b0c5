/*
 * Stand-in for libGDX (TextureRegion).
 */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.p;

public final class b {
	public final p texture;
	/**
	 * Final, unlike libGDX's settable regions.
	 */
	public final float u, v, u2, v2;

	public b(p texture, float u, float v, float u2, float v2) {
		this.texture = texture;
		this.u = u;
		this.v = v;
		this.u2 = u2;
		this.v2 = v2;
	}
}
