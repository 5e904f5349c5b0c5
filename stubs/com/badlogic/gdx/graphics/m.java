/*
 * Stand-in for libGDX (Pixmap.Format).
 */
package com.badlogic.gdx.graphics;

public enum m {
	RGB565, RGBA8888, RGBA4444
}
