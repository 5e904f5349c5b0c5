/*
 * Stand-in for libGDX (Texture): keeps its image, the filter and wrap it is given and whether it
 * was disposed; binding draws nothing.
 */
package com.badlogic.gdx.graphics;

public final class p {
	public final k image;
	public final m format;
	public final boolean mipmaps;
	public r minFilter, magFilter;
	public s uWrap, vWrap;
	public boolean disposed;

	public p(k image, m format, boolean mipmaps) {
		this.image = image;
		this.format = format;
		this.mipmaps = mipmaps;
	}

	/** Sets the filters. */
	public void a(r min, r mag) {
		minFilter = min;
		magFilter = mag;
	}

	/** Sets the wrap. */
	public void a(s u, s v) {
		uWrap = u;
		vWrap = v;
	}

	/** Binds to a texture unit (the stand-in draws nothing). */
	public void a(int unit) {
	}

	/** Disposes (the image stays with its cache). */
	public void b() {
		disposed = true;
	}
}
