/*
 * Stand-in for libGDX: the files behind g.e.
 */
package com.badlogic.gdx;

public interface Files {
	/** An internal (asset) file. */
	FileHandle a(String path);
}
