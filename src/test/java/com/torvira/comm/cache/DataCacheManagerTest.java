/*
 * Tests DataCacheManager's request cache and image cache in a directory under the app cache dir. A
 * manager is reopened to separate what is kept in memory from what is on disk. Files are named by
 * BaseCommon.toMd5 of the key, which lets tests backdate an entry or predict its path. The image
 * test switches Robolectric's external storage state between mounted and unmounted.
 */
package com.torvira.comm.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.torvira.comm.BaseCommon;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCacheManagerTest {
	private File dir;
	private DataCacheManager cache;

	@Before
	public void setUp() {
		dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c");
		cache = open();
	}

	private DataCacheManager open() {
		DataCacheManager m = new DataCacheManager();
		m.CacheInitialization(dir.getPath());
		return m;
	}

	@Test
	public void requestCacheInMemoryAndFilesForHalfAnHour() {
		cache.setRequestCahce("k", "abc");
		assertEquals("abc", cache.getRequestCache("k", false));
		// A new manager has nothing in memory, so this read can only come from the file.
		DataCacheManager later = open(); // memory empty, file kept
		assertEquals("abc", later.getRequestCache("k", false));
		new File(dir, BaseCommon.toMd5("k".getBytes())).setLastModified(System.currentTimeMillis() - 31 * 60000L);
		// Past 30 minutes a normal read gives null, while true as the second argument still
		// returns the stale data; an unknown key gives null either way.
		assertNull(later.getRequestCache("k", false));
		assertEquals("abc", later.getRequestCache("k", true));
		assertNull(later.getRequestCache("none", true));
	}

	@Test
	public void deleteClearAndSize() {
		cache.setRequestCahce("a", "12345");
		cache.setRequestCahce("b", "678");
		// Size is the total length of the stored strings: 5 + 3 = 8.
		assertEquals(8, cache.getCacheSize());
		cache.deleteCahce("a");
		assertNull(cache.getRequestCache("a", true));
		assertEquals("678", cache.getRequestCache("b", false));
		assertEquals(3, cache.getCacheSize());
		cache.clearCache();
		assertEquals(0, cache.getCacheSize());
		assertNull(cache.getRequestCache("b", true));
	}

	@Test
	public void imageCacheWithStorageMountedAndNot() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 64×48 PNG encoded with ImageIO so that it can be decoded as a bitmap.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
		String file = new File(dir, BaseCommon.toMd5("img".getBytes())).getPath();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		cache.setImageCache("img", new ByteArrayInputStream(png.toByteArray()));
		assertTrue(cache.IsImageCache("img"));
		assertEquals(file, cache.getImageCacheFile("img"));
		Bitmap b = cache.getImageCache("img", 20);
		// For a target of 20, 64×48 becomes 32×24 after one halving; a second halving would give
		// 12 on the short side.
		assertEquals(32, b.getWidth()); // halved once: 24 / 2 would go below 20
		assertEquals(24, b.getHeight());
		assertFalse(cache.IsImageCache("none"));
		assertNull(cache.getImageCacheFile("none"));
		assertNull(cache.getImageCache("none", 20));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// While unmounted, reads report nothing, but the path of an existing file is still
		// returned.
		assertFalse(cache.IsImageCache("img"));
		assertNull(cache.getImageCache("img", 20));
		assertEquals(file, cache.getImageCacheFile("img"));
		cache.setImageCache("img2", new ByteArrayInputStream(png.toByteArray()));
		// An image stored while unmounted is not written, so it has no path.
		assertNull(cache.getImageCacheFile("img2"));
	}
}
