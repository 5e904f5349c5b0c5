/*
 * Stand-in for libGDX: the graphics behind g.b.
 */
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.e;

public interface Graphics {
	/** The GL the scene draws with. */
	e d();

	/** Surface width in pixels. */
	int e();

	/** Surface height in pixels. */
	int f();

	/** Seconds since the previous frame. */
	float g();
}
