/*
 * Stand-in for libGDX: the input behind g.d.
 */
package com.badlogic.gdx;

public interface Input {
	/** Sets the processor that receives touches. */
	void a(InputProcessor processor);

	/** The last accelerometer X reading. */
	float a();

	/** The last accelerometer Y reading. */
	float b();
}
