/*
 * Stand-in for libGDX (VertexAttribute): one attribute of a mesh's vertices.
 */
package com.badlogic.gdx.graphics;

public final class v {
	public final int usage;
	public final int components;
	public final String alias;

	public v(int usage, int components, String alias) {
		this.usage = usage;
		this.components = components;
		this.alias = alias;
	}
}
