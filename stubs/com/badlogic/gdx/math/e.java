/*
 * Stand-in for libGDX (Vector2).
 */
package com.badlogic.gdx.math;

public final class e {
	public float a, b;

	/** Sets x and y. */
	public void a(float x, float y) {
		a = x;
		b = y;
	}
}
