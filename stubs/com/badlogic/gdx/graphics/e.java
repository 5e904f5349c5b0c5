/*
 * Stand-in for libGDX (GL20): forwards each call the scene makes to android.opengl.GLES20.
 */
package com.badlogic.gdx.graphics;

import android.opengl.GLES20;

/**
 * Seven calls only, unlike libGDX GL20, which declares all GLES2.
 */
public class e {
	public void glClearColor(float red, float green, float blue, float alpha) {
		GLES20.glClearColor(red, green, blue, alpha);
	}

	public void glClear(int mask) {
		GLES20.glClear(mask);
	}

	public void glEnable(int cap) {
		GLES20.glEnable(cap);
	}

	public void glDisable(int cap) {
		GLES20.glDisable(cap);
	}

	public void glBlendFunc(int sfactor, int dfactor) {
		GLES20.glBlendFunc(sfactor, dfactor);
	}

	public void glDepthMask(boolean flag) {
		GLES20.glDepthMask(flag);
	}

	public void glFrontFace(int mode) {
		GLES20.glFrontFace(mode);
	}
}
