/*
 * Stand-in for libGDX: the lifecycle a backend drives.
 */
package com.badlogic.gdx;

public interface ApplicationListener {
	/** Create. */
	void a();

	/** Resize. */
	void a(int width, int height);

	/** Render one frame. */
	void b();

	/** Pause. */
	void c();

	/** Resume. */
	void d();

	/** Dispose. */
	void e();
}
