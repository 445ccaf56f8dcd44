/*
 * Finds cached images stored as files under one directory, each named by the MD5 of its key, and
 * decodes them into Bitmaps at a requested size. The directory sits in a static field, so
 * SetImageCachePath affects every instance and must be called before any lookup. The class is also
 * a WeakHashMap, but nothing here puts bitmaps into it; isCached only reports entries added
 * elsewhere.
 */
package com.torvira.comm.cache;

import android.graphics.Bitmap;

import com.torvira.comm.BaseCommon;

import java.io.File;
import java.util.WeakHashMap;

public class ImageCache extends WeakHashMap<String, Bitmap> {
	private static final long serialVersionUID = 1L;
	private static String mCachePath;
    public void SetImageCachePath(String CachePath){
    	mCachePath = CachePath;
    }
    
    /**
     * 判断图片是否存在
     * @param url 图片key值（通过http获取图片的URL地址）
     * @return true 存在，false 不存在
     */
    public boolean isCached(String url)
    {
    	if (containsKey(url))
    	{
    		// A key mapped to null counts as not cached, so containsKey alone is not enough.
    		if (get(url) == null)
    			return false;
    		else
    			return true;
    	}
    	else
    	{
    		return false;
    	}    	
    }
    
    /**
     * 判断缓存图片文件是否存在
     * @param url 图片key值（通过http获取图片的URL地址）
     * @return true 存在，false 不存在
     */
    public boolean isImageFileExists(String url)
    {
    	boolean ret = false;
    	try{
	    	// Any exception here, such as one from a null url, is swallowed and reported as false.
	    	String sFileName = BaseCommon.toMd5(url.getBytes());
	    	//判断SD卡是否挂载
	    	if(BaseCommon.INSTANCE.checkExternalStorage("",false)){
	    		File file = new File(mCachePath + "/" + sFileName);
	    		if (file.exists()){
	    			ret = true;
	    		}
	    		file = null;
	    	}
    	}catch(Exception ex){
    		
    	}
    	return ret;
    }
     
    /**
     * 从缓存文件中获取图片
     * @param url 图片key值（通过http获取图片的URL地址）
     * @param imagesize 图片显示大小
     * @return 图片Bitmap对象
     */
    public Bitmap GetBitmap(String url,int imagesize)
    {
    	Bitmap ret = null;
    	if (url != null)
    	{
	    	String sFileName = BaseCommon.toMd5(url.getBytes());
	    	//判断SD卡是否挂载
	    	if(BaseCommon.checkExternalStorage()){
	    		File file = new File(mCachePath + "/" + sFileName);
	    		if (file.exists()){
	    			// Gives null when url is null, storage is not mounted or the file is missing;
	    			// scaling to imagesize is left to decodeFile.
	    			ret = BaseCommon.decodeFile(file, imagesize);
	    		}
	    		file = null;
	    	}
    	}
    	return ret;
    }
    
    /**
     * 获取缓存文件路径
     * @param url 图片key值（通过http获取图片的URL地址）
     * @return 缓存文件路径，文件不存在时返回null
     */
    public String GetBitmapFile(String url)
    {
    	String ret = null;
    	if (url != null)
    	{
	    	String sFileName = BaseCommon.toMd5(url.getBytes());	    	
    		// Unlike the other lookups, this one skips the storage-mounted check and tests the
    		// file directly.
    		File file = new File(mCachePath + "/" + sFileName);
    		if (file.exists()){
    			ret = mCachePath + "/" + sFileName;
    		}
    	}
    	return ret;
    }
}
