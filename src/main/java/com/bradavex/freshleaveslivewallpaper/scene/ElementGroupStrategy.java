/*
 * The element batch's group strategy: draws with the element shader, farthest decal from the
 * camera first, so nearer ones blend over them.
 */
package com.bradavex.freshleaveslivewallpaper.scene;

import com.badlogic.gdx.graphics.a.a.GroupStrategy;
import com.badlogic.gdx.graphics.a.a.a;
import com.badlogic.gdx.graphics.glutils.k;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.math.f;

import java.util.Collections;
import java.util.List;

public final class ElementGroupStrategy implements GroupStrategy {
	private final j camera;
	private final k shader;

	public ElementGroupStrategy(j camera, k shader) {
		this.camera = camera;
		this.shader = shader;
	}

	@Override
	public k a() {
		return shader;
	}

	@Override
	public void a(List<a> decals) {
		Collections.sort(decals, (first, second) -> Float.compare(distance2(second), distance2(first)));
	}

	private float distance2(a decal) {
		f p = decal.c(), eye = camera.a;
		return (p.a - eye.a) * (p.a - eye.a) + (p.b - eye.b) * (p.b - eye.b) + (p.c - eye.c) * (p.c - eye.c);
	}
}
