/*
 * Stand-in for libGDX (Gdx): the static slots the wallpaper backend fills and the scene reads.
 */
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.e;

public final class g {
	public static Graphics b;
	public static Input d;
	public static Files e;
	public static e f;
}
