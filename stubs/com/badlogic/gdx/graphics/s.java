/*
 * Stand-in for libGDX (Texture.TextureWrap).
 */
package com.badlogic.gdx.graphics;

public enum s {
	Repeat
}
