/*
 * Fetches text over HTTP for the app: GET goes through HttpURLConnection, POST through an Apache
 * DefaultHttpClient, and both sit behind a response cache and per-network settings. Call
 * setRequestCache first, because its cache and Context are static state that every request reads,
 * and the Context is what APNMgr needs for network and proxy checks; setAppConfig is optional. A
 * request first reads the cache with a false flag and returns any hit. On a miss it uses the
 * network only when an allowed 3G or Wi-Fi link is up, and stores the reply under its key. If
 * nothing arrives, it reads the cache again with a true flag. ConventStrToJson parses a reply and
 * evicts its cache entry when the reply's status field is not "1".
 */
package com.torvira.comm;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.torvira.comm.bean.APNInfo;
import com.torvira.comm.cache.CacheInterface;
import com.torvira.comm.config.ConfigInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**<p><b>说明：</b>处理所有来自网络Http连接，支持Post,Get请求</p> 
 * <br><p><b>描述：</b>网络调用类</p>
 */
public class Caller
{
	private static final String TAG="Caller";

	/**缓存实例**/
	private static CacheInterface requestCache=null;
	/**上下文**/
	private static Context mcontext=null;

	/**配置文件**/
	private static ConfigInterface mconfig=null;

	/**请求超时时间，单位：s**/
	private static final int TIMEOUT = 15;
	/**
	 * Read timeout in seconds for the Apache client built by createHttpClient; HttpURLConnection
	 * requests take their per-call TimeOut instead.
	 */
	private static final int READ_TIMEOUT = 15;

	/**<pre><b>功能：</b>下载指定URL指向的文件内容并返回
	 * <b>说明：</b>使用缓存</pre>
	 * @param url 下载的网址
	 * @return 如果下载成功，返回下载到的数据的字符串形式；否则，返回null
	 */
	public static String doGet(final String url)
	{
		Log.d("Caller","Caller.doGet start :"+url);
		String data=null;

		// Both links are allowed unless a config object is set, in which case its flags decide.
		boolean use3G=true;
		boolean useWifi=true;
		/**
		 * 是否支持3G网络
		 * 是否支持Wifi网络
		 * **/
		if(mconfig!=null&&mconfig.getConfig() != null)
		{
			use3G=mconfig.getConfig().isUse3G();
			useWifi=mconfig.getConfig().isUseWifi();
		}
		Log.d(TAG,"Caller.doGet start1 :"+url);
		//从缓存中读取

		if(requestCache!=null)
		{
			// This overload uses the url itself as the cache key, and an empty string counts as a
			// miss.
			data=requestCache.getRequestCache(url,false);
			if(data!=null &&!data.equals(""))
			{
				return data;
			}
		}
		Log.d(TAG,"Caller.doGet start2 :"+url);
		// When neither permitted link is up, no request is made and data stays null, so the result
		// comes from the fallback cache read below.
		if((APNMgr.INSTANCE.is3GNetwork(mcontext)&&use3G)||(APNMgr.INSTANCE.isWifiAvailable(mcontext)&&useWifi))
		{

			// With retry at 1 the loop runs once; a failed attempt still sleeps 2.5 s before
			// falling through to the cache.
			int retry=1;

			for(int retriedCount=0;retriedCount<retry;retriedCount++)
			{
				// This overload always uses a 5 second connect and read timeout, not TIMEOUT.
				HttpURLConnection con=getConnection(url,5);
				if (con != null) {
					try {
						con.setRequestMethod("GET");
						try {
							con.connect();
							int code = con.getResponseCode();
							Log.d(TAG,"con.getResponseCode="+String.valueOf(code));

							InputStream is=null;
							// The error stream is used whenever it is non-null, so a non-404 error
							// body is returned and cached just like a success.
							if((is=con.getErrorStream())==null){
								is=con.getInputStream();
							}
							// Only an exact "gzip" Content-Encoding value triggers decompression;
							// any other encoding is read as is.
							if(is!=null&&"gzip".equals(con.getContentEncoding())){
								is=new GZIPInputStream(is);
							}
							// A 404 leaves data null but still breaks out of the loop, so the
							// cache fallback supplies the result.
							if(code!=404)
							{
								data=convertStreamToString(is);
								if(requestCache!=null){
									if(data!=null&&!data.equals("")){
										Log.d(TAG,"Caller.doGet start3 :"+url);
										requestCache.setRequestCahce(url,data);
									}
								}
								Log.d(TAG,"Caller data downloaded:"+data);
							}
							if (is!= null) {
								is.close(); }
							con.disconnect();
							// Any completed response ends the loop; later passes happen only after
							// a ProtocolException or IOException, or after a null connection.
							break;
						} catch (IOException e) {
							Log.d(TAG,"IOException:"+e.toString());
							con.setReadTimeout(15000*(retriedCount+2));
						}
					} catch (ProtocolException pe) {
						Log.d(TAG,"ProtocolException:"+pe.toString());
					}
					con.disconnect();
				}
				try
				{
					Thread.sleep(2500);
				} catch (InterruptedException e)
				{
					Log.d("InterruptedException",e.getMessage()+e.getCause());
					e.printStackTrace();
				}
			}

		}

		// The true-flag cache read is used only when the network produced nothing or an empty
		// string.
		boolean loadCachedData=false;
		if(requestCache!=null)
		{
			if(data==null ||data.equals("") )
				loadCachedData=true;
		}

		if(loadCachedData)
		{
			data=requestCache.getRequestCache(url,true);
		}
		Log.d(TAG,"Caller.doGet end:"+url);
		return data;
	}

	/**
	 * Full GET form: Key names the cache entry apart from url, map entries become request headers,
	 * useCache gates the first read and the fallback, and TimeOut is in seconds. ErrorStr, when
	 * non-null, gets "network disconnect" in slot 0 and is overwritten with the text of each
	 * exception; a success does not reset it.
	 */
	public static String doGet(final String url,String Key,HashMap<String,String> map,boolean useCache,int TimeOut,String[] ErrorStr)
	{
		Log.d(TAG,"Caller.doGet start :"+url);
		if(ErrorStr!=null)
			ErrorStr[0]="network disconnect";
		String data=null;
		boolean use3G=true;
		boolean useWifi=true;
		/**
		 * 是否支持3G网络
		 * **/
		if(mconfig!=null&&mconfig.getConfig() != null)
		{
			use3G=mconfig.getConfig().isUse3G();
			useWifi=mconfig.getConfig().isUseWifi();
		}
		Log.d(TAG,"Caller.doGet start1 :"+url);
		//从缓存中读取
		if(requestCache!=null&&useCache)
		{
			data=requestCache.getRequestCache(Key,false);
			if(data!=null &&!data.equals(""))
			{
				return data;
			}
		}
		Log.d(TAG,"Caller.doGet start2 :"+url);
		if((APNMgr.INSTANCE.is3GNetwork(mcontext)&&use3G)||(APNMgr.INSTANCE.isWifiAvailable(mcontext)&&useWifi))
		{

			// Two attempts; the 1.5 s sleep sits inside the non-null branch, so a null connection
			// is retried at once.
			int retry=2;

			for(int retriedCount=0;retriedCount<retry;retriedCount++)
				{
				HttpURLConnection con=getConnection(url,TimeOut);
				if (con != null) {
					//add httpheader
					if(map!=null&&map.size()>0)
					{
						for(String key:map.keySet())
						{
							con.addRequestProperty(key, map.get(key));
						}
					}
					try {
						con.setRequestMethod("GET");
						try {
							con.connect();
							int code = con.getResponseCode();
							Log.d(TAG,"con.getResponseCode="+String.valueOf(code));
							InputStream is=null;
							if((is=con.getErrorStream())==null){
								is=con.getInputStream();
							}
							if(is!=null&&"gzip".equals(con.getContentEncoding())){
								is=new GZIPInputStream(is);
							}
							if(code!=404)
							{
								data=convertStreamToString(is);
								if(requestCache!=null){
									if(data!=null&&!data.equals("")){
										Log.d(TAG,"Caller.doGet start3 :"+url);
										// The reply is stored whenever a cache is set, even when
										// useCache is false.
										requestCache.setRequestCahce(Key,data);
									}
								}
								Log.d(TAG,"Caller data downloaded:"+data);
							}
							if (is!= null) {
								is.close(); }
							con.disconnect();
							break;
						} catch (IOException e) {
							if(ErrorStr!=null&&ErrorStr.length>0)
								ErrorStr[0]=e.toString();
							Log.d(TAG,"IOException:"+e.toString());
						}
					} catch (ProtocolException pe) {
						if(ErrorStr!=null&&ErrorStr.length>0)
							ErrorStr[0]=pe.toString();
						Log.d(TAG,"ProtocolException:"+pe.toString());
					}
					con.disconnect();
					try
					{
						Thread.sleep(1500);
					} catch (InterruptedException e)
					{
						Log.d("InterruptedException",e.getMessage()+e.getCause());
						e.printStackTrace();
					}
				}

			}

		}

		boolean loadCachedData=false;
		if(requestCache!=null&&useCache)
		{
			if(data==null ||data.equals("") )
				loadCachedData=true;
		}

		if(loadCachedData)
		{
			data=requestCache.getRequestCache(Key,true);
		}
		Log.d(TAG,"Caller.doGet end:"+url);
		return data;
	}
	/**<pre><b>功能：</b>可设置参数、请求头并使用缓存的GET数据请求方法
	 * <b>说明：</b>使用缓存</pre>
	 * @param url 下载的网址
	 * @param Key 缓存key值
	 * @param map 请求头信息
	 * @param useCache 是否使用缓存
	 * @param TimeOut 设置请求超时时间（单位：s）
	 * @return 如果下载成功，返回下载到的数据的字符串形式；否则，返回null
	 */
	public static String doGet(final String url, String Key, HashMap<String,String> map, boolean useCache, int TimeOut)
	{
		return doGet(url,Key,map,useCache,TimeOut,null);
	}
	/**<pre><b>功能：</b>可设置参数、请求头并使用缓存,超时为15s的GET数据请求方法
	 * <b>说明：</b>使用缓存</pre>
	 * @param url 下载的网址
	 * @param Key 缓存key值
	 * @param map 请求头信息
	 * @param useCache 是否使用缓存
	 * @return 如果下载成功，返回下载到的数据的字符串形式；否则，返回null
	 */
	public static String doGet(final String url,String Key,HashMap<String,String> map,boolean useCache)
	{
		return doGet(url,Key,map,useCache,TIMEOUT);
	}
	/**<pre><b>功能：</b>可设置参数、请求头并使用缓存的POST数据请求方法
	 * <b>说明：</b>使用缓存</pre>
	 * @param url 下载的网址
	 * @param param 参数信息
	 * @param Key 缓存key值
	 * @param map 请求头信息
	 * @param useCache 是否使用缓存
	 * @return 如果下载成功，返回下载到的数据的字符串形式；否则，返回null
	 */
	public static String doPost(final String url,HashMap<String,String> param,String Key,HashMap<String,String> map,boolean useCache)
	{
		Log.d(TAG,"Caller.doPost start :"+url);
		String data=null;
		boolean use3G=true;
		boolean useWifi=true;
		/**
		 * 是否支持3G网络
		 * **/
		if(mconfig!=null&&mconfig.getConfig() != null)
		{
			use3G=mconfig.getConfig().isUse3G();
			useWifi=mconfig.getConfig().isUseWifi();
		}

		if(requestCache!=null&&useCache)
		{
			Log.d(TAG,"Caller.doPost getRequestCache start");
			data=requestCache.getRequestCache(Key,false);
			Log.d(TAG,"Caller.doPost getRequestCache end");
			// Any non-null cached value counts as a hit here, including an empty string, unlike
			// the GET methods.
			if(data!=null)
			{
				Log.d(TAG,"Caller.doPost [cached] "+url);
				return data;
			}
		}

		DefaultHttpClient httpClient = getHttpClient();
		Log.d(TAG,"Caller.doPost GetDefaultAPN start");
			// Unlike getHttpClient, this sets the APN proxy whenever the default APN has a
			// non-empty proxy address, whether or not Wi-Fi is up.
			APNInfo apninf=APNMgr.INSTANCE.GetDefaultAPN(mcontext);
			if(apninf!=null&&!apninf.GetProxyA().equals(""))
			{
					HttpHost proxy = new HttpHost(apninf.GetProxyA(), apninf.GetPort());
					httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		Log.d(TAG,"Caller.doPost GetDefaultAPN end");
		HttpPost httpPost = new HttpPost(url);
		    List<NameValuePair> values=new ArrayList<NameValuePair>();

		    // A form body is built only for a non-empty param map, encoded as UTF-8; otherwise the
		    // POST is sent with no entity.
		    if(param!=null&&param.size()>0)
			{
				for(String key:param.keySet())
				{
					values.add(new BasicNameValuePair(key,param.get(key)));
				}
				try
				{
					   HttpEntity entity = new UrlEncodedFormEntity(values,"UTF-8");
					   httpPost.setEntity(entity);
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		    if(map!=null&&map.size()>0)
			{
				for(String key:map.keySet())
				{
					httpPost.addHeader(key, map.get(key));
				}
			}
	    HttpResponse httpResponse=null;
		try
		{
			try
			{
				// When no permitted link is up, httpResponse stays null; an unreachable host or
				// socket error also leaves it null, so both cases fall back to the cache.
				if((APNMgr.INSTANCE.is3GNetwork(mcontext)&&use3G)||(APNMgr.INSTANCE.isWifiAvailable(mcontext)&&useWifi))
					httpResponse = httpClient.execute(httpPost);
			} catch (UnknownHostException | SocketException e)
			{
				// 网络不可达时回退到缓存数据
			}
			if(httpResponse!=null)
			{
					HttpEntity httpEntity = httpResponse.getEntity();
					if(httpEntity!=null)
					{
						InputStream inputStream = httpEntity.getContent();
						// The status code is not checked and no gzip decoding is done, so any
						// entity body is returned and cached as text.
						data=convertStreamToString(inputStream);
						if(requestCache!=null&&useCache&&data!=null)
						{
							requestCache.setRequestCahce(Key, data);
						}
					}
			}
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		// Each call builds its own client, so shutting down its connection manager here releases
		// that call's connections.
		httpClient.getConnectionManager().shutdown();
		// This fallback ignores useCache, unlike doGet, and runs whenever data is still null.
		if(data==null&&requestCache!=null)
		{
			data=requestCache.getRequestCache(Key, true);
		}
		Log.d(TAG,"Caller.doGet "+url);
		return data;
	}

	private static String convertStreamToString(InputStream is)
	{
		StringBuilder sb = new StringBuilder();
		BufferedReader reader;
		try
		{
			// An UnsupportedEncodingException skips reading and yields an empty string without
			// closing the stream.
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = null;
			
			// Lines are rejoined with "\n" only, so "a\r\nb\n" becomes "a\nb". The stream is
			// always closed, and an IOException mid-read returns null, not the part read so far.
			boolean bFirst=true;
			try
			{
				while((line = reader.readLine()) != null)
				{
					if(bFirst)
					{
						sb.append(line);
						bFirst=false;
					}else
					sb.append("\n"+line);
				}
				
			} catch (IOException e)
			{
				e.printStackTrace();
				return null;
			} finally
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		return sb.toString();
	}

	/**<pre><b>功能：</b>设置缓存接口
	 * <b>说明：</b></pre>
	 * @param Cache 缓存接口
	 * @param context 上下文
	 */
	public static void setRequestCache(CacheInterface Cache,Context context)
	{
		// The context is kept as well because every APNMgr lookup uses it, so this must run before
		// any request.
		requestCache=Cache;
		mcontext=context;
	}
	/**<pre><b>功能：</b>设置配置文件
	 * <b>说明：</b></pre>
	 * @param config 配置文件接口
	 */
	public static void setAppConfig(ConfigInterface config)
	{
		mconfig=config;
	}
	/**
	 * Sets a 15 s connect timeout and a 15 s socket timeout; no proxy is set here.
	 */
	public static final DefaultHttpClient createHttpClient()
	{
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters,TIMEOUT*1000);
            HttpConnectionParams.setSoTimeout(httpParameters,READ_TIMEOUT*1000);
            return new DefaultHttpClient(httpParameters);
	}
	private static DefaultHttpClient getHttpClient()
	{
		DefaultHttpClient HttpClient=createHttpClient();
		APNInfo apninf=APNMgr.INSTANCE.GetDefaultAPN(mcontext);
		{
			// The APN proxy is applied only when Wi-Fi is unavailable and the default APN has a
			// non-empty proxy address; otherwise the client connects directly.
			if(!APNMgr.INSTANCE.isWifiAvailable(mcontext))
			if(apninf!=null&&!apninf.GetProxyA().equals(""))
			{
					HttpHost proxy = new HttpHost(apninf.GetProxyA(), apninf.GetPort());
					HttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}
		return HttpClient;
	}
	/**
	 * Returns null when the entity's content cannot be obtained. It wraps the stream when the
	 * Content-Encoding header contains "gzip" anywhere in its value, and returns the unwrapped
	 * stream if building the GZIPInputStream fails.
	 */
	private static InputStream getUngzippedContent (HttpEntity entity)
	{
		InputStream responseStream;
		try {
			responseStream = entity.getContent();
		} catch (IllegalStateException e) {
			return null;
		} catch (IOException e) {
			return null;
		}

		if (responseStream == null)
			return responseStream;
	    
		Header header = entity.getContentEncoding();
	    
		if (header == null)
			return responseStream;
	    
		String contentEncoding = header.getValue();
	    
		if (contentEncoding == null)
			return responseStream;
	    Log.i(TAG,"contentEncoding="+contentEncoding);
		if (contentEncoding.contains("gzip"))
		{
			try {
				responseStream= new GZIPInputStream(responseStream);
			} catch (IOException e) {
				// 解压失败时返回原始流
			}
		}
		return responseStream;
	}
	/**
	 * Overload that uses the default TIMEOUT of 15 seconds.
	 */
	private static HttpURLConnection getConnection(String url) {
		return getConnection(url, TIMEOUT);
	}
    private static HttpURLConnection getConnection(String url,int TimeOut)
    {
    	HttpURLConnection con=null;
    	APNInfo apninf=APNMgr.INSTANCE.GetDefaultAPN(mcontext);
    	// A proxy is used only on 3G with a non-empty APN proxy address; Wi-Fi and other links
    	// connect directly.
    	if(APNMgr.INSTANCE.is3GNetwork(mcontext)&&apninf!=null&&!apninf.GetProxyA().equals(""))
    	{
    			Proxy proxy=new Proxy(Proxy.Type.HTTP, new InetSocketAddress(apninf.GetProxyA(), apninf.GetPort()));
    			try
				{
					con = (HttpURLConnection) new URL(url).openConnection(proxy);
				} catch (MalformedURLException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
    	}else
    	{
    		try
			{
				con = (HttpURLConnection) new URL(url).openConnection();
			} catch (MalformedURLException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
    	}
    	// Null comes back when the URL is malformed or opening fails, and callers then skip to
    	// their sleep or retry.
    	if(con==null)
    		return con;

        // No output: Android sends a request that has output as a POST, even after setRequestMethod("GET").
        con.setDoOutput(false);
        // TimeOut is given in seconds and converted to milliseconds, so a TimeOut of 5 becomes
        // 5000.
        con.setConnectTimeout(TimeOut*1000);
        con.setReadTimeout(TimeOut*1000);
        con.setInstanceFollowRedirects(true);
        // The platform HTTP cache is bypassed, so requestCache is the only cache these requests
        // use.
        con.setUseCaches(false);
        con.setRequestProperty("Accept-Encoding", "gzip,deflate");
        con.addRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.1.4) Gecko/20091111 Gentoo Firefox/3.5.4");

        // This runs on every connection, but it only changes anything on old platform versions.
        disableConnectionReuseIfNecessary();
        return con;
    }
    private static void disableConnectionReuseIfNecessary() {
        // Work around pre-Froyo bugs in HTTP connection reuse.
        if (Integer.parseInt(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            // A JVM-wide system property, so keep-alive is switched off for every later connection
            // in the process, on API levels below Froyo only.
            System.setProperty("http.keepAlive", "false");
        }
    }
    
    /**<pre><b>功能：</b>字符串转换
     * <b>说明：</b></pre>
     * @param jsonStr 待转换字符串
     * @param key 关键字
     * @param useCache 是否使用缓存
     * @return 错误吗为非1时，并使用缓存，需要在缓存中移除key对应内容，同时返回为空
     * 错误吗为非1时，并不使用缓存，不做处理，返回有返回的结果
     */
    public static JSONObject ConventStrToJson(String jsonStr,String key,boolean useCache)
    {
   		// Returns null for null or unparseable input. With useCache false, any parsed object is
   		// returned. With useCache true, a non-null "code" field decides; if it is absent or null,
   		// "result" decides; if both are absent, the result is null and the cache entry stays. For
   		// example, {"code":" 1 "} trims to "1" and is returned, while {"code":"0"} deletes key
   		// from the cache and returns null.
   		JSONObject ret=null;
		if(jsonStr!=null)
		{
			try
			{
				JSONObject jo=new JSONObject(jsonStr);
				if(useCache)
				{
					if(!jo.isNull("code"))
					{
						if(jo.getString("code").trim().equals("1"))
						{
							ret=jo;
						}else
						{
							clearCache(key);
							ret=null;
						}
					}else
					{
						if(!jo.isNull("result"))
						{
							if(jo.getString("result").trim().equals("1"))
							{
								ret=jo;
							}else
							{
								clearCache(key);
								ret=null;
							}
						}
					}
				}else
				{
					ret=jo;
				}
			} catch (JSONException e)
			{
				
			}
		}
		return ret;
    }
    
    /**
     * Does nothing when no cache has been set.
     */
    private static void clearCache(String key)
    {
		if(requestCache!=null)
		{
			requestCache.deleteCahce(key);
		}
    }
}
