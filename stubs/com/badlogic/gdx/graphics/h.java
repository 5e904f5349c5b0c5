/*
 * Stand-in for libGDX (Mesh): keeps the vertices it is given; rendering draws nothing.
 */
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.graphics.glutils.k;

public final class h {
	public final int maxVertices;
	public final v[] attributes;
	public float[] vertices = new float[0];

	public h(int maxVertices, v... attributes) {
		this.maxVertices = maxVertices;
		this.attributes = attributes;
	}

	/** Sets the vertices. */
	public void a(float[] vertices) {
		this.vertices = vertices;
	}

	/** Renders with the shader (the stand-in draws nothing). */
	public void a(k shader) {
	}

	/** Invalidates after the GL context was lost (nothing to rebuild in the stand-in). */
	public void a() {
	}

	/** Disposes. */
	public void b() {
		vertices = new float[0];
	}
}
