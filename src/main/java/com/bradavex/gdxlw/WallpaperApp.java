/*
 * The application a wallpaper engine drives. Each short lifecycle and input method calls the named
 * method that a scene overrides; the named methods do nothing here.
 */
package com.bradavex.gdxlw;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputProcessor;
import com.bradavex.gdx.backends.android.livewallpaper.WallpaperListener;

/**
 * LibdgxEngine calls a() once on the first surface size, a(width, height) on every size, d() and
 * c() as visibility turns on and off, b() for each frame, and e() only if a() ran. Touch results
 * go back to WallpaperInput, which ignores them.
 */
public abstract class WallpaperApp implements ApplicationListener, InputProcessor, WallpaperListener {

	@Override
	public void a() {
		create();
	}

	@Override
	public void a(int width, int height) {
		resize(width, height);
	}

	@Override
	public void b() {
		render();
	}

	@Override
	public void c() {
		pause();
	}

	@Override
	public void d() {
		resume();
	}

	@Override
	public void e() {
		dispose();
	}

	@Override
	public boolean a(int x, int y, int pointer, int button) {
		return onTouchDown(x, y, pointer, button);
	}

	@Override
	public boolean b(int x, int y, int pointer, int button) {
		return onTouchUp(x, y, pointer, button);
	}

	@Override
	public boolean a(int x, int y, int pointer) {
		return onTouchDragged(x, y, pointer);
	}

	@Override
	public void a(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		onOffsetChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
	}

	public void create() {
	}

	public void resize(int width, int height) {
	}

	public void render() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void dispose() {
	}

	/**
	 * The touch defaults return false, meaning not handled; a scene overrides only what it needs.
	 */
	public boolean onTouchDown(int x, int y, int pointer, int button) {
		return false;
	}

	public boolean onTouchUp(int x, int y, int pointer, int button) {
		return false;
	}

	public boolean onTouchDragged(int x, int y, int pointer) {
		return false;
	}

	public void onOffsetChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
			int xPixelOffset, int yPixelOffset) {
	}

	public void onVisibilityChanged(boolean visible) {
	}
}
