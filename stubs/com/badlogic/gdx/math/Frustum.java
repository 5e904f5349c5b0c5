/*
 * Stand-in for libGDX (Frustum): the volume a camera's combined matrix sees.
 */
package com.badlogic.gdx.math;

public final class Frustum {
	private final Matrix4 combined;

	public Frustum(Matrix4 combined) {
		this.combined = combined;
	}

	/** True when the point lies inside. */
	public boolean a(f point) {
		float[] r = point.transform(combined);
		return Math.abs(r[0]) <= r[3] && Math.abs(r[1]) <= r[3] && Math.abs(r[2]) <= r[3];
	}
}
