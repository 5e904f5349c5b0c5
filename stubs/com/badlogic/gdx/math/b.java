/*
 * Stand-in for libGDX (MathUtils).
 */
package com.badlogic.gdx.math;

public final class b {
	/** Sine of an angle in degrees. */
	public static float a(float degrees) {
		return (float) Math.sin(Math.toRadians(degrees));
	}
}
