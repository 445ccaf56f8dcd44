/*
 * Implements the cache interface by delegating image lookups to an ImageCache and request text to
 * a RequestCache, both pointed at one directory by CacheInitialization. Every entry is a file
 * named by the MD5 of its key, so an image and a request sharing a key share one file.
 * CacheInitialization must run first; before it, lookups return false or null and request writes
 * are ignored. Both helpers keep the path in static fields, so initializing again with another
 * path redirects every instance.
 */
package com.torvira.comm.cache;

import android.graphics.Bitmap;
import android.os.Environment;

import com.torvira.comm.BaseCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataCacheManager implements CacheInterface {
	
	String mCachePath = "";
	ImageCache mImageCache;
	RequestCache mRequestCache;

	@Override
	public void CacheInitialization(String CachePath) {
		mCachePath = CachePath;
		mImageCache = new ImageCache();
		mImageCache.SetImageCachePath(CachePath);
		mRequestCache = new RequestCache();
		mRequestCache.SetImageCachePath(CachePath);
	}

	@Override
	public boolean IsImageCache(String key) {
		if (mImageCache != null)
			return mImageCache.isImageFileExists(key);
		return false;
	}

	@Override
	public Bitmap getImageCache(String key,int imageSize) {
		if (mImageCache != null)
			return mImageCache.GetBitmap(key, imageSize);
		return null;
	}
	
	public String getImageCacheFile(String key){
		if (mImageCache != null)
			return mImageCache.GetBitmapFile(key);
		return null;
	}
	
	/**
	 * Copies the stream into the cache file in 1 KB chunks until read returns -1; with no external
	 * storage mounted nothing is written and no error is reported. The stream is not closed here,
	 * so the caller keeps ownership of it.
	 */
	public void setImageCache(String key,final InputStream data){
		boolean ret = true;
		FileOutputStream fos=null;
		//判断SD卡是否挂载
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   		
		// key must not be null; hashing it turns any key, including a URL with slashes, into a
		// flat file name.
		String sFileName = BaseCommon.toMd5(key.getBytes());
		try{
			if(sdCardExist){
				File inbox = new File(mCachePath);
				if (!inbox.exists()){
					inbox.mkdirs();
				}			            	
				File file = new File(mCachePath + "/" + sFileName);
				if (!file.exists()){
					file.createNewFile();
				}
				
	            fos = new FileOutputStream(file);
	            int curLen = 0;
	             
	            byte[] buf = new byte[1024];  
	            int numread = 0;
	            while (true) {  
		            numread = data.read(buf);  
		            if (numread < 0){
		            	break;
		            }else{
		            	fos.write(buf,0, numread);  
		            }  
		            curLen += numread;  
	            }
	            
	            buf = null;  
	            if(fos!=null){
	            	fos.close();
	            }  
			}	
		}catch(IOException io){
			ret = false;
		}catch(Exception ex){
			ret = false;
		}finally{
			try{
				// 写入失败时删除不完整的缓存文件
				if (!ret){
					try{
						if(fos!=null){
			            	fos.close();
			            } 
		            }catch (IOException e) {  
						e.printStackTrace();  
		            }  	
					File file = new File(mCachePath + "/" + sFileName);
					if (file.exists())
						file.delete();
				}
			}catch(Exception ex){}
		}
	}
	
	
	@Override
	public String getRequestCache(String key,boolean forceGet) {
		// Checks memory, then the file. With forceGet false, a file older than 30 minutes is
		// skipped. A miss returns null.
		if (mRequestCache != null){
			String ret = mRequestCache.get(key);
			if (ret == null){
				// A file hit is not put back into memory, so once a key is evicted every later
				// lookup reads the file again.
				ret = mRequestCache.getByFile(key,forceGet);
			}
			return ret; 
		}
		return null;
	}
	
	@Override
	public synchronized void setRequestCahce(String key,final String data){
		if (mRequestCache != null)
			mRequestCache.put(key, data);
	}
	
	@Override
	public long getCacheSize() {
		return BaseCommon.INSTANCE.recursionFileList(mCachePath);
	}

	@Override
	public void clearCache() {
		// Files go first, then the in-memory request copies; the RequestCache eviction history is
		// left as it is.
		BaseCommon.INSTANCE.deleteFileList(mCachePath);
		if (mRequestCache != null)
			mRequestCache.clearAllCache();
	}
	
	@Override
	public void deleteCahce(String key) {
		// The file and the in-memory request copy are removed; the file removal also drops an
		// image cached under the same key.
		if (mRequestCache != null)
			mRequestCache.deleteCacheFile(key);
		
	}
	
}
