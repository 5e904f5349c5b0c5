/*
 * Stand-in for libGDX (Matrix4): a column-major 4x4 matrix worked by android.opengl.Matrix.
 */
package com.badlogic.gdx.math;

import android.opengl.Matrix;

public final class Matrix4 {
	public final float[] val = new float[16];

	public Matrix4() {
		Matrix.setIdentityM(val, 0);
	}

	/** Sets this to a rotation about the axis, in degrees. */
	public void a(f axis, float degrees) {
		Matrix.setRotateM(val, 0, degrees, axis.a, axis.b, axis.c);
	}
}
