/*
 * Caches request text by key in two layers: a Hashtable in memory holding at most 30 recent keys,
 * and one file per key named by its MD5. put writes both layers; get reads memory only and
 * getByFile reads the file, optionally only when it was written within the last 30 minutes. The
 * directory path is static and shared by all instances, so set it before any file access.
 */
package com.torvira.comm.cache;

import android.util.Log;

import com.torvira.comm.BaseCommon;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;

public class RequestCache {
	private static int CACHE_LIMIT = 30;
	private static int HALF_HOUR_MILLIS = 1000*60*30;
	/**
	 * Keys in write order, oldest first; put moves a rewritten key to the end, so eviction drops
	 * the least recently written key, not the least recently read.
	 */
	private LinkedList history = new LinkedList();
	private Hashtable<String, String> cache = new Hashtable<String, String>();
	private static String mCachePath;
	public void SetImageCachePath(String CachePath){
    	mCachePath = CachePath;
    }
	
    public void put(String url, String data) {
		history.remove(url);
		history.add(url);
		// Example: the 31st distinct key raises the size to 31, so the oldest key is polled and
		// dropped from memory, while its file stays on disk.
		if (history.size() > CACHE_LIMIT) {
			String old_url = (String) history.poll();
			cache.remove(old_url);
		}
		cache.put(url, data);
		putToFile(url,data);
	}
    
    public String get(String url) {
		return cache.get(url);
	}
    
    /**
     * Returns null when url is null, the file is missing or expired, or reading fails.
     */
    public String getByFile(String url,boolean forceGet){
    	String ret = null;    	
    	if (url != null)
    	{
    		String sFileName = BaseCommon.toMd5(url.getBytes());
    		FileInputStream fileInputStream = null;
    		File file = new File(mCachePath + "/" + sFileName);    		
    		try{
    			if (file.exists()){
    				if (forceGet){
    					fileInputStream = new FileInputStream(file);  
    					ret = BaseCommon.readDate(fileInputStream);
    				}else{
    					// Example: a file written 29 minutes ago is read; one written 31 minutes
    					// ago gives null but stays on disk.
    					long filetime = file.lastModified();
    					long currenttime = System.currentTimeMillis();
    					Log.i("RequestCache", "filetime=" + String.valueOf(filetime));
    					Log.i("RequestCache", "currenttime=" + String.valueOf(currenttime));
    					//设置缓存过期时间30分钟
    					if ((currenttime - filetime) < HALF_HOUR_MILLIS){
    						fileInputStream = new FileInputStream(file);  
        					ret = BaseCommon.readDate(fileInputStream);
    					}
    				}
    			}
    		}catch(Exception ex){    			
    		}finally{
    			try{
    				if(fileInputStream != null)
    				{
    					fileInputStream.close();
    					fileInputStream = null;
    				}
    			}catch(IOException ex){    			
    			}
    		}
    	}
    	return ret;
    }
    
    public String getByFile(String url){
    	// The single-argument form ignores age.
    	return getByFile(url,true);
    }
    
    public void putToFile(String url, String data){    	
    	try{					    						
    		String sFileName = BaseCommon.toMd5(url.getBytes());
			File inbox = new File(mCachePath);
			if (!inbox.exists()){
				inbox.mkdirs();
			}			            	
			File file = new File(mCachePath + "/" + sFileName);
			if (!file.exists()){
				file.createNewFile();
			}else{
				Log.i("RequestCache", "setLastModified:" + String.valueOf(System.currentTimeMillis()));
				// The write that follows updates the modification time too, so the 30-minute
				// window restarts on every put.
				file.setLastModified(System.currentTimeMillis());
			}
			try (BufferedWriter output = new BufferedWriter(new FileWriter(file))) {
				output.write(data);
			}
    	}catch(Exception ex){	    			
    	}
    }
    
    public void deleteCacheFile(String key){
    	if (key != null)
    	{
    		cache.remove(key);
    		String sFileName = BaseCommon.toMd5(key.getBytes());
    		File file = new File(mCachePath + "/" + sFileName);
    		if (file.exists()){
    			try{
    				file.delete();
    			}catch(Exception exception){
    			}
    		}
    	}
    }
        
    public void clearAllCache(){
    	if (cache != null){
    		// Clears memory only: files and the history list remain, so getByFile still finds the
    		// text.
    		cache.clear();
    	} 
    }
}
