/*
 * Stand-in for libGDX (ShaderProgram): keeps its sources and the uniforms set on it; compiles and
 * draws nothing.
 */
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.math.Matrix4;

import java.util.HashMap;
import java.util.Map;

public final class k {
	/** Pedantic: complain about uniforms the program lacks. */
	public static boolean a = true;
	public final String vertexShader, fragmentShader;
	public final Map<String, Object> uniforms = new HashMap<String, Object>();

	public k(String vertexShader, String fragmentShader) {
		this.vertexShader = vertexShader;
		this.fragmentShader = fragmentShader;
	}

	/** Begin. */
	public void a() {
	}

	/** End. */
	public void c() {
	}

	/** Disposes (nothing compiled in the stand-in). */
	public void b() {
	}

	/** Invalidates after the GL context was lost (nothing to rebuild in the stand-in). */
	public void d() {
	}

	public void a(String name, Matrix4 value) {
		uniforms.put(name, value.val.clone());
	}

	public void a(String name, float value) {
		uniforms.put(name, value);
	}

	public void a(String name, float x, float y, float z) {
		uniforms.put(name, new float[] { x, y, z });
	}

	public void a(String name, int value) {
		uniforms.put(name, value);
	}
}
