/*
 * Stand-in for libGDX (Vector3): a, b, c are x, y, z.
 */
package com.badlogic.gdx.math;

import android.opengl.Matrix;

public final class f {
	public float a, b, c;

	public f() {
	}

	public f(float x, float y, float z) {
		a(x, y, z);
	}

	/** Sets from another vector. */
	public void a(f v) {
		a(v.a, v.b, v.c);
	}

	/** Sets x, y and z. */
	public void a(float x, float y, float z) {
		a = x;
		b = y;
		c = z;
	}

	/** Multiplies this point by the matrix. */
	public void a(Matrix4 m) {
		float[] r = transform(m);
		a(r[0], r[1], r[2]);
	}

	/** Multiplies this point by the matrix and divides by w. */
	public void b(Matrix4 m) {
		float[] r = transform(m);
		a(r[0] / r[3], r[1] / r[3], r[2] / r[3]);
	}

	float[] transform(Matrix4 m) {
		float[] r = new float[4];
		Matrix.multiplyMV(r, 0, m.val, 0, new float[] { a, b, c, 1 }, 0);
		return r;
	}
}
