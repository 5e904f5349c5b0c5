/*
 * A WallpaperApp that forwards lifecycle and input calls to one LeavesScene delegate, made in a()
 * and replaced through changePreset. Static helpers cut resources out of the packed asset
 * "data/l.png" at offsets summed from dataLengths and turn them into vertex data, cached textures
 * or gzip text. Every loader sets the shared static "loading" flag and retries until its read
 * succeeds. The static CPU count and maximum frequency are read once from sysfs when the class
 * loads.
 */
package com.bradavex.freshleaveslivewallpaper;

import android.content.SharedPreferences;

import com.badlogic.gdx.graphics.h;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.graphics.p;
import com.badlogic.gdx.graphics.v;
import com.bradavex.freshleaveslivewallpaper.scene.LeavesScene;
import com.bradavex.gdx.backends.android.livewallpaper.WallpaperListener;
import com.bradavex.gdxlw.WallpaperApp;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class WallpaperEngineProxy extends WallpaperApp
		implements SharedPreferences.OnSharedPreferenceChangeListener, WallpaperListener {

	private SharedPreferences preferences;
	private BaseLiveWallpaperEngine delegate = null;
	private int currentIndex = -1;
	private int version = 0;
	public static int cpuCount = countCpus();
	public static int maxCpuFreq = readMaxFrequency();

	private static int slotCount = 8;
	/**
	 * slotOwners[i] holds the dataLengths index whose texture sits in textureCache[i]; -1 marks an
	 * empty slot.
	 */
	private static int[] slotOwners = { -1, -1, -1, -1, -1, -1, -1, -1 };
	private static k[] textureCache = new k[slotCount];
	private static int cacheIndex = 0;
	private static boolean loading;

	// Length of each packed resource; resources lie one after another in data/l.png
	private static final int[] dataLengths = { 987, 238, 306, 116955, 8368,
			1542845, 282, 839, 158356, 75469, 131120, 130918, 132497,
			155787, 331, 986, 212, 255, 2277, 45403, 342440, 152528, 35898, 128116, 461537,
			104986, 129176, 164422, 536642, 2870, 193030 };

	public WallpaperEngineProxy(SharedPreferences prefs) {
		this.preferences = prefs;
		this.preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

	/**
	 * Returns 17 plus the lengths of all entries before start. Example: start 2 gives 17 + 987 +
	 * 238 = 1242, and start 0 gives 17.
	 */
	private static int sumOffsets(int start, int[] data) {
		int sum = 17;
		for (int i = 0; i < start; i++) {
			sum += data[i];
		}
		return sum;
	}

	public static h loadMesh(int index, boolean weights) {
		int fileoffset = sumOffsets(index, dataLengths);
		int readsize = dataLengths[index];
		loading = true;
		float[] data = null;
		// Any failure, including a cast error on the object read, waits 500 ms and tries again
		// with no limit.
		while (loading) {
			try {
				InputStream hdl = com.badlogic.gdx.g.e.a("data/l.png")
						.a();
				byte[] serialized = readChunk(fileoffset, readsize, hdl);
				ObjectInputStream oos = new ObjectInputStream(
						new ByteArrayInputStream(serialized));
				data = (float[]) oos.readObject();
				oos.close();
				loading = false;

			} catch (Exception ex) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex1) {
				}
				loading = true;
			}
		}

		List<v> list = new ArrayList<v>();
		list.add(new v(0, 3, "a_position"));
		list.add(new v(3, 2,
				"a_texCoord0"));
		// Six floats per vertex with weights, five without; the first h argument is the vertex
		// count, so 600 floats with weights gives 100.
		int mult = weights ? 6 : 5;
		if (weights) {
			list.add(new v(4, 1,
					"a_weight"));
		}
		h mesh = new h(data.length / mult,
				list.toArray(new v[list.size()]));
		mesh.a(data);
		return mesh;
	}

	public static p loadTexture(int index, int slot,
			m format, boolean mipmaps) {

		p texture = null;
		// search texture if it is already loaded
		for (int i = 0; i < slotCount; i++) {
			if (slotOwners[i] == index) {
				return new p(textureCache[i], format, mipmaps);
			}
		}

		int fileoffset = sumOffsets(index, dataLengths);
		int readsize = dataLengths[index];
		loading = true;
		while (loading) {
			try {
				InputStream hdl = com.badlogic.gdx.g.e.a("data/l.png")
						.a();
				byte[] readData = readChunk(fileoffset, readsize, hdl);
				k image = new k(readData,
						readData.length);
				texture = new p(image, format, mipmaps);
				// The slot's previous k has b() called on it before being replaced; slot must lie
				// in 0 to slotCount - 1.
				if (textureCache[slot] != null)
					textureCache[slot].b();
				slotOwners[slot] = index;
				textureCache[slot] = image;
				loading = false;
			} catch (Exception ex) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException ex1) {
				}
				loading = true;
			}

		}
		return texture;
	}

	public static GZIPInputStream openGzip(int index) {
		int fileoffset = sumOffsets(index, dataLengths);
		int readsize = dataLengths[index];
		loading = true;
		GZIPInputStream gzip = null;
		while (loading) {
			try {
				InputStream hdl = com.badlogic.gdx.g.e.a("data/l.png")
						.a();
				byte[] readData = readChunk(fileoffset, readsize, hdl);
				// GZIPInputStream reads the header at construction, so a chunk that is not gzip
				// data throws and is retried.
				gzip = new GZIPInputStream(new ByteArrayInputStream(readData));
				loading = false;
			} catch (Exception ex) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex1) {
				}
				loading = true;
			}
		}

		return gzip;
	}

	private static byte[] readChunk(int fileoffset, int readsize,
			InputStream hdl) {
		// The buffer is reused across attempts; success needs both the skip to cover fileoffset
		// and the reads to fill readsize bytes. An attempt closes its stream, so a retry opens
		// the packed file again.
		byte[] tmpbuff = new byte[readsize];
		boolean err = true;
		while (err) {
			try {
				if (hdl == null)
					hdl = com.badlogic.gdx.g.e.a("data/l.png").a();
				DataInputStream stream = new DataInputStream(
						new BufferedInputStream(hdl));

				int off = stream.skipBytes(fileoffset);
				int read = 0, n;
				while (read < readsize && (n = stream.read(tmpbuff, read, readsize - read)) > 0)
					read += n;

				stream.close();
				err = (off != fileoffset || read != readsize);

			} catch (Exception e) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException ex1) {
				}

				err = true;
			}
			hdl = null;
		}

		return tmpbuff;
	}

	/**
	 * Each line, including the last, is followed by the platform line separator. An IOException
	 * stops reading and returns what was gathered, and the gzip stream is closed in every case.
	 */
	public static String readGzipText(GZIPInputStream gzip) {
		StringBuilder out = new StringBuilder();

		BufferedReader br = new BufferedReader(new InputStreamReader(gzip));
		String line = null;
		String linefeed = System.getProperty("line.separator");
		try {
			while ((line = br.readLine()) != null) {

				out.append(line + linefeed);
			}
		} catch (IOException io_ex) {
		} finally {
			try {
				gzip.close();
			} catch (IOException io_ex2) {
			}
		}
		return out.toString();
	}

	@Override
	public final void a() {
		com.badlogic.gdx.g.d.a(this);
		this.changePreset(this.preferences, this.version);
	}

	/**
	 * The old delegate gets e() before it is dropped; the new LeavesScene is built from the stored
	 * preferences and started with a(). currentIndex takes version, which stays 0 in this class.
	 */
	private void changePreset(SharedPreferences sharedPreferences,
			int i) {
		if (delegate != null) {
			delegate.e();
		}

		delegate = null;

		delegate = new LeavesScene(this.preferences);
		delegate.a();
		this.currentIndex = this.version;
	}

	@Override
	public final void a(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		// Each forward checks for null because input and lifecycle calls may arrive before a() has
		// built a delegate.
		if (delegate != null)
			delegate.a(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
	}

	@Override
	public final void e() {
		if (delegate != null)
			delegate.e();
	}

	@Override
	public final void d() {
		if (delegate != null)
			delegate.d();
	}

	@Override
	public final void c() {
		if (delegate != null)
			delegate.c();
	}

	@Override
	public final void b() {
		if (delegate != null)
			delegate.b();
	}

	@Override
	public final void a(int width, int height) {
		if (delegate != null)
			delegate.a(width, height);
	}

	@Override
	public final boolean a(int x, int y, int pointer, int button) {
		if (delegate != null)
			delegate.a(x, y, pointer, button);
		// Always returns false, whatever the delegate returns and whether or not one exists.
		return false;
	}

	@Override
	public final boolean b(int x, int y, int pointer, int button) {
		if (delegate != null)
			delegate.b(x, y, pointer, button);
		return false;
	}

	@Override
	public final boolean a(int x, int y, int pointer) {
		if (delegate != null)
			delegate.a(x, y, pointer);
		return false;
	}

	private static int countCpus() {
		try {
			// listFiles returns null when the directory cannot be read, and the resulting
			// exception falls back to a count of 1.
			return new File("/sys/devices/system/cpu/").listFiles(new CpuFilter()).length;
		} catch (Exception e) {
			return 1;
		}
	}

	private static int readMaxFrequency() {
		int result = 0;
		try {
			String line = null;
			BufferedReader bis = new BufferedReader(new InputStreamReader(new FileInputStream(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")), 20);
			line = bis.readLine();
			bis.close();
			// Any failure to open, read or parse the first line leaves the result at 0.
			result = Integer.parseInt(line);
		} catch (Exception e) {
		}
		return result;
	}

}
