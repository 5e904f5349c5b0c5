/*
 * Stand-in for libGDX (DecalBatch): gathers decals and flushes them through its group strategy;
 * its mesh draws nothing.
 */
package com.badlogic.gdx.graphics.a.a;

import com.badlogic.gdx.graphics.h;

import java.util.ArrayList;
import java.util.List;

public final class b {
	public final h a;
	private final GroupStrategy strategy;
	private final List<a> decals = new ArrayList<a>();

	public b(int size, GroupStrategy strategy) {
		a = new h(size * 4);
		this.strategy = strategy;
	}

	/** Adds a decal to the next flush. */
	public void a(a decal) {
		decals.add(decal);
	}

	/** Orders and draws what was added. */
	public void a() {
		strategy.a(decals);
		a.a(strategy.a());
		decals.clear();
	}

	/** Disposes. */
	public void b() {
		decals.clear();
		a.b();
	}
}
