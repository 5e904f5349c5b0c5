/*
 * Stand-in for libGDX (Animation): one frame for each whole unit of state time, looping.
 */
package com.badlogic.gdx.graphics.g2d;

import java.util.List;

public final class a {
	private final List<b> frames;

	public a(List<b> frames) {
		this.frames = frames;
	}

	/** The frame shown at the state time. */
	public b a(float stateTime) {
		return frames.get((int) stateTime % frames.size());
	}
}
