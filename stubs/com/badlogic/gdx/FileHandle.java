/*
 * Stand-in for libGDX: one file that can be opened for reading.
 */
package com.badlogic.gdx;

import java.io.IOException;
import java.io.InputStream;

public interface FileHandle {
	/** Opens the file. */
	InputStream a() throws IOException;
}
