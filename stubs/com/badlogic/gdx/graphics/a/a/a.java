/*
 * Stand-in for libGDX (Decal): keeps its size, position, scale, region and blending.
 */
package com.badlogic.gdx.graphics.a.a;

import com.badlogic.gdx.math.f;

public final class a {
	public float width, height, scaleX = 1, scaleY = 1;
	public int blendDestination;
	public com.badlogic.gdx.graphics.g2d.b region;
	private final f position = new f();

	public static a a(float width, float height, com.badlogic.gdx.graphics.g2d.b region) {
		a decal = new a();
		decal.width = width;
		decal.height = height;
		decal.region = region;
		return decal;
	}

	public void a(float x, float y, float z) {
		position.a(x, y, z);
	}

	public float a() {
		return position.a;
	}

	public void a(float x) {
		position.a = x;
	}

	public float b() {
		return position.b;
	}

	public void b(float y) {
		position.b = y;
	}

	public f c() {
		return position;
	}

	public void c(float z) {
		position.c = z;
	}

	public void d(float scale) {
		scaleX = scale;
		scaleY = scale;
	}

	public void e(float scale) {
		scaleX = scale;
	}

	public void f(float scale) {
		scaleY = scale;
	}

	/** Sets the blend destination factor (a GLES20 constant). */
	public void a(int destination) {
		blendDestination = destination;
	}

	public void a(com.badlogic.gdx.graphics.g2d.b region) {
		this.region = region;
	}

	/** Turns to face a point (the stand-in keeps no rotation: it draws nothing). */
	public void a(f target, f up) {
	}
}
