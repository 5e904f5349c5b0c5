/*
 * Stand-in for libGDX (PerspectiveCamera): looks down -z from its position; a() rebuilds the
 * combined matrix, its inverse and the frustum with android.opengl.Matrix.
 */
package com.badlogic.gdx.graphics;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.badlogic.gdx.math.Frustum;
import com.badlogic.gdx.math.Matrix4;

public final class j {
	/** Position and up. */
	public final com.badlogic.gdx.math.f a = new com.badlogic.gdx.math.f(), c = new com.badlogic.gdx.math.f(0, 1, 0);
	/** Combined and inverse combined. */
	public final Matrix4 f = new Matrix4(), g = new Matrix4();
	/** Near, far, viewport width and height, field of view. */
	public float h = 1, i = 100, j, k, o;
	public final Frustum l = new Frustum(f);

	public j(float fieldOfView, float viewportWidth, float viewportHeight) {
		o = fieldOfView;
		j = viewportWidth;
		k = viewportHeight;
	}

	/** Updates the matrices and the frustum. */
	public void a() {
		float[] projection = new float[16], view = new float[16];
		Matrix.perspectiveM(projection, 0, o, j / k, h, i);
		Matrix.setLookAtM(view, 0, a.a, a.b, a.c, a.a, a.b, a.c - 1, c.a, c.b, c.c);
		Matrix.multiplyMM(f.val, 0, projection, 0, view, 0);
		Matrix.invertM(g.val, 0, f.val, 0);
	}

	/** Applies the viewport before drawing. */
	public void b() {
		GLES20.glViewport(0, 0, (int) j, (int) k);
	}
}
