/*
 * Stand-in for libGDX: receives touches from the input.
 */
package com.badlogic.gdx;

public interface InputProcessor {
	/** Touch down. */
	boolean a(int x, int y, int pointer, int button);

	/** Touch up. */
	boolean b(int x, int y, int pointer, int button);

	/** Touch dragged. */
	boolean a(int x, int y, int pointer);
}
