/*
 * Checks that every asset chunk the scene asks WallpaperEngineProxy for can be read once the
 * engine has pointed g.e at the app's assets: meshes by vertex counts, shaders by containing a
 * main function, textures by a 16-pixel bitmap width. It then wraps g.e so each read returns at
 * most 4096 bytes and available reports 0. A mesh is loaded on a daemon thread bounded at 20
 * seconds, so a reader that stalls on short reads fails the test instead of hanging the run.
 */
package com.bradavex.freshleaveslivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.h;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.graphics.p;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackedAssetTest {

	@Test(timeout = 60000)
	public void everyChunkTheSceneAsksForLoads() throws Exception {
		// The engine's creation points the files at the app's assets.
		android.service.wallpaper.WallpaperService.Engine engine = Robolectric.setupService(WallpaperService.class)
				.onCreateEngine();
		// onCreate runs bind(), which sets g.e; the loaders below read through it.
		engine.onCreate(engine.getSurfaceHolder());
		assertEquals(30, WallpaperEngineProxy.loadMesh(0, false).vertices.length);
		assertEquals(24, WallpaperEngineProxy.loadMesh(3, true).maxVertices);
		for (int shader : new int[] { 1, 2, 6, 7, 14, 15, 16, 17 }) {
			assertTrue(WallpaperEngineProxy.readGzipText(WallpaperEngineProxy.openGzip(shader)).contains("void main"));
		}
		for (int image : new int[] { 4, 5, 8, 9, 10, 11, 12, 13, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29 }) {
			assertEquals(16, WallpaperEngineProxy.loadTexture(image, 7, m.RGB565, true).image.bitmap.getWidth());
		}
		p first = WallpaperEngineProxy.loadTexture(30, 6, m.RGB565, true);
		// Loading chunk 30 again with 5 instead of 6 returns the very same image object as the
		// first load.
		assertSame(first.image, WallpaperEngineProxy.loadTexture(30, 5, m.RGB565, true).image);
		// A stream whose reads return at most 4 KB still yields whole chunks.
		final Files assets = g.e;
		g.e = path -> () -> new FilterInputStream(assets.a(path).a()) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 4096));
			}

			@Override
			public int available() {
				return 0;
			}
		};
		FutureTask<h> load = new FutureTask<h>(() -> WallpaperEngineProxy.loadMesh(3, true));
		Thread loader = new Thread(load);
		loader.setDaemon(true);
		loader.start();
		assertEquals(24, load.get(20, TimeUnit.SECONDS).maxVertices);
	}
}
