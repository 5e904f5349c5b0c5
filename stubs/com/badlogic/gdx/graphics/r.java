/*
 * Stand-in for libGDX (Texture.TextureFilter).
 */
package com.badlogic.gdx.graphics;

public enum r {
	MipMap, Linear
}
