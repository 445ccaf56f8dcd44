/*
 * Declares the cache operations the app uses: a file-backed image store keyed by string, request
 * text with an optional freshness check, total size, clearing and per-key deletion.
 */
package com.torvira.comm.cache;

import android.graphics.Bitmap;

import java.io.InputStream;

public interface CacheInterface {
	public void CacheInitialization(String CachePath);
	
	public boolean IsImageCache(String key);
	public Bitmap getImageCache(String key,int imageSize);
	public String getImageCacheFile(String key);
	public void setImageCache(String key,final InputStream data);
	
	public String getRequestCache(String key, boolean forceGet);
	public void setRequestCahce(String key, final String data);
	
	public long getCacheSize();
	public void clearCache();
	public void deleteCahce(String key);
}
