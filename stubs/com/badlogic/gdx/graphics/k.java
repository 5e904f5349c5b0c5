/*
 * Stand-in for libGDX (Pixmap): an image decoded from encoded bytes.
 */
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class k {
	public final Bitmap bitmap;

	public k(byte[] data, int length) {
		bitmap = BitmapFactory.decodeByteArray(data, 0, length);
		if (bitmap == null) {
			throw new IllegalArgumentException("not an image");
		}
	}

	/** Disposes. */
	public void b() {
		bitmap.recycle();
	}
}
