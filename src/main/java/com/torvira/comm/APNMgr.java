/*
 * Reads and changes the device's APN settings through the telephony carriers content provider, and
 * checks network state through ConnectivityManager. The single INSTANCE holds the two provider
 * URIs. Each method takes the caller's Context and opens, reads and closes its own cursor, so no
 * other state is shared. GetDefaultAPN reads the preferred APN row and turns its proxy text into a
 * long and its port into an int. TryConnectNet uses that proxy for a test HTTP connection.
 * SetWapAPNToDefault combines these: for a wap APN it may first make it preferred, then it polls
 * TryConnectNet until a connection works or the retries run out.
 */
package com.torvira.comm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;

import com.torvira.comm.bean.APNInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public enum APNMgr
{
	INSTANCE;
	//APN表URI
	private Uri APN_TABLE_URI=Uri.parse("content://telephony/carriers"); 
	//首选APN URI
	private Uri PREFERRED_APN_URI=Uri.parse("content://telephony/carriers/preferapn");
	
	//IP转长整型
	private long ipToLong(String strIp)
	{
		long[] ip = new long[4];
		//先找到IP地址字符串中.的位置
		int position1 = strIp.indexOf(".");
		int position2 = strIp.indexOf(".", position1 + 1);
		int position3 = strIp.indexOf(".", position2 + 1);
		//将每个.之间的字符串转换成整型
		ip[0] = Long.parseLong(strIp.substring(0, position1));
		ip[1] = Long.parseLong(strIp.substring(position1 + 1, position2));
		ip[2] = Long.parseLong(strIp.substring(position2 + 1, position3));
		ip[3] = Long.parseLong(strIp.substring(position3 + 1));
		return (ip[0] << 24) + (ip[1] << 16) + (ip[2] << 8) + ip[3];
	}
	
	//取所有APN列表
	public List<APNInfo> GetAPNList(Context context)
	{
		// Each provider row becomes one APNInfo with its name, apn and _id, and with the proxy
		// fields set to 0, 0 and empty. A null cursor or a cursor with no rows gives an empty
		// list.
		List<APNInfo> arr=new ArrayList<APNInfo>();
		Cursor cr=context.getContentResolver().query(APN_TABLE_URI,null,null,null,null); 
		if(cr!=null)
		{
			if (cr.moveToFirst())
			{
				do
				{
					arr.add(new APNInfo(cr.getString(cr.getColumnIndex("name")),cr.getString(cr.getColumnIndex("apn")),cr.getString(cr.getColumnIndex("_id")),0L,0,""));
				}while(cr.moveToNext());
			}
			cr.close();
		}
		return arr;
	}
	
	//网络是否可用
	public boolean isNetworkAvailable(Context ctx) 
	{
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm != null)
		{
			NetworkInfo[] netinfo = cm.getAllNetworkInfo();
			if(netinfo != null)
			{
				// Returns true as soon as any network from getAllNetworkInfo is connected. It
				// returns false when none is, or when the manager or the array is null.
				for (int i = 0; i < netinfo.length; i++)
				if (netinfo[i].isConnected()) 
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
		
		return false;
	}
	
	//wifi是否可用
	public boolean isWifiAvailable(Context context)
	{
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivity == null)
		{
			return false;
		}
		else
		{			
			// Any active network whose type is not mobile counts as wifi here, so other non-mobile
			// types also return true. No active network returns false.
			NetworkInfo info = connectivity.getActiveNetworkInfo();   
		
			if (info != null) 
			{
				if ((info.getType() == ConnectivityManager.TYPE_MOBILE))
				{
					return false;
				}
				else
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean is3GNetwork(Context context)
	{
		boolean ret=false;
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// mobile 3G Data Network  
		NetworkInfo info = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(info!=null)
		{
			NetworkInfo.State mobile = info.getState();
			// Counts the mobile network as up while it is still connecting, not only once it is
			// connected.
			ret=(mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING);
		}
		
		return ret;
	}
	
	//取首选APN
	public APNInfo GetDefaultAPN(Context context)
	{
		APNInfo DefAPN=null;
		//判断WIFI网络连接
		if(!APNMgr.INSTANCE.isWifiAvailable(context))
		{			
			Cursor cr = context.getContentResolver().query(PREFERRED_APN_URI,null,null,null,null);
			if(cr!=null)
			{
				if (cr.moveToFirst())
				{
					// If the preferred query returns several rows, each row overwrites DefAPN, so
					// the last row wins.
					do
					{
						String Apn="";
						String Id="";
						String Proxy="";
						String Port="";
						if(cr.getColumnIndex("apn")>=0)
						{
							Apn=cr.getString(cr.getColumnIndex("apn"));
						}
						if(cr.getColumnIndex("_id")>=0)
						{
							Id=cr.getString(cr.getColumnIndex("_id"));
						}
						// Proxy and port are read only when both columns exist, so they stay empty
						// if either column is absent.
						if(cr.getColumnIndex("proxy")>=0&&cr.getColumnIndex("port")>=0)
						{
							Proxy=cr.getString(cr.getColumnIndex("proxy"));
							Port=cr.getString(cr.getColumnIndex("port"));
						}
						long lProxy=0;
						int iPort=0;
						try
						{
							// A blank or unparsable proxy becomes 0, and so does a blank or
							// unparsable port. The raw proxy text is still kept as the last
							// APNInfo argument, which TryConnectNet uses.
							if(Proxy!=null&&!Proxy.trim().equals(""))
							{
								lProxy=APNMgr.INSTANCE.ipToLong(Proxy);
							}
							else
							{
								lProxy=0;
							}
						}
						catch(Exception Ex){lProxy=0;}
						try
						{
							if(Port!=null&&!Port.trim().equals(""))
							{
								iPort=Integer.valueOf(Port);
							}
							else
							{
								iPort=0;
							}
						}
						catch(Exception Ex){iPort=0;}
						DefAPN=new APNInfo("",Apn,Id,lProxy,iPort,Proxy);
					}while(cr.moveToNext());
				}
				
				cr.close();
			}
		}
		
		return DefAPN; 
	}
	
	//创建新APN
	public int CreateNewAPN(APNInfo Value,Context context)
	{
		int res=-1;
		//设置APN值
		ContentValues values = new ContentValues();
		values.put("name",Value.GetShowName());
		values.put("apn",Value.GetAPN());
		values.put("mcc", "460");  
		values.put("mnc", "00");
		values.put("numeric", "46000");  
		//写入值
		Uri reURI= context.getContentResolver().insert(APN_TABLE_URI, values);
		// A null insert result keeps -1. Otherwise GetAPNId reads the new row's id and also makes
		// that row the preferred APN.
		if(reURI!=null)
			res=GetAPNId(reURI,context);
		return res;
	}
	
	//根据URI,取APN ID并设为首选
	public int GetAPNId(Uri uri,Context context)
	{
		int idindex = -1;
		int id = -1;
		Cursor cr = context.getContentResolver().query(uri, null, null, null, null);  
		if (cr != null)
		{
			// Only the first row is read. If the query gives no cursor, id stays -1 and
			// SetDefaultAPN is still called with -1.
			idindex = cr.getColumnIndex("_id");
			cr.moveToFirst();
			id = cr.getShort(idindex);
			cr.close();
		} 
		
		SetDefaultAPN(id,context);
		return id;
	}
	
	//设置默认APN
	public boolean SetDefaultAPN(int id,Context context)
	{
		boolean res=false;
		
		ContentResolver resolver = context.getContentResolver(); 
		ContentValues values=new ContentValues(); 
		// The preferred APN is chosen by writing the id as apn_id to the preferapn URI.
		values.put("apn_id", id); 
		try
		{
			resolver.update(PREFERRED_APN_URI, values, null,null);
			Cursor c=resolver.query(PREFERRED_APN_URI, new String[]{"name","apn"}, "_id="+id, null,null); 
			// Success means only that the follow-up query returned a cursor, even one with no
			// matching row. An SQLException leaves the result false.
			if(c!=null)
			{
				res=true;
				c.close();
			} 
		} 
		catch(SQLException e) 
		{ 
			e.printStackTrace(); 
		}
				
		return res;
	}
	
	//判断APN是否为ctwap
	public boolean IsCTWapAPN(APNInfo Value)
	{
		return Value.GetAPN().equals("ctwap");
	}
	
	public boolean IsUNIWapAPN(APNInfo Value)
	{
		return Value.GetAPN().equals("uniwap");
	}
	
	public boolean IsCMWapAPN(APNInfo Value)
	{
		return Value.GetAPN().equals("cmwap");
	}
	
	/*
	 * 设置wap网关为系统首选APN
	 * 返回:是否是wap APN
	 * Value:首选APN
	 * reSet:是否设为系统首选APN
	 * */
	public boolean SetWapAPNToDefault(APNInfo Value,boolean reSet,Context context)
	{
		boolean ret=false; 
		if(Value!=null)
		{
			// Only apn values equal to one of the three wap names count. A null Value returns
			// false without any attempt.
			ret=IsCTWapAPN(Value)||IsCMWapAPN(Value)||IsUNIWapAPN(Value);
			if(ret)
			{
				if(reSet)
				{
					// GetId must hold a decimal number, or parseInt throws NumberFormatException.
					APNMgr.INSTANCE.SetDefaultAPN(Integer.parseInt(Value.GetId()),context);					
				}
				
				// Polls up to 26 times. After each failed try it sleeps 200 ms and counts, and it
				// breaks once the count passes 25, so it can spend 5.2 s asleep plus each connect
				// timeout. The method returns ret whether or not a connection succeeded.
				int i=0;
				while(!TryConnectNet(context))
				{					
					SystemClock.sleep(200);
					i++;
					if(i>25)
					{
						break;
					}
				}				
			}
		}
		return ret;
	}
	
	public boolean TryConnectNet(Context context)
	{
		boolean ret=false;
		try
		{
			APNInfo info=APNMgr.INSTANCE.GetDefaultAPN(context);
			URL myURL = new URL("http://wap.12530.com");
			if(!APNMgr.INSTANCE.isWifiAvailable(context))
			{
				info=APNMgr.INSTANCE.GetDefaultAPN(context);
			}
			else
			{
				info=null;
			}
			
			HttpURLConnection conn=null;
			// A direct connection is used on wifi, when there is no preferred APN, or when its
			// proxy text is empty.
			if(info!=null&&!info.GetProxyA().equals(""))
			{
				// Routes through the preferred APN's proxy host and port, when it has a proxy.
				Proxy proxy=new Proxy(java.net.Proxy.Type.HTTP,new InetSocketAddress(info.GetProxyA(),info.GetPort())); 
				conn = (HttpURLConnection) myURL.openConnection(proxy);
			}
			else
			{
				conn = (HttpURLConnection) myURL.openConnection();
			}			
			// Success means the input stream opened within the 10 s connect timeout. Any
			// IOException leaves ret false.
			conn.setConnectTimeout(10000);
			conn.getInputStream().close();
			conn.disconnect();
			ret=true;
		}
		catch(IOException e)
		{
			
		}
		
		return ret;
	}
	
	//遍历APN列表,定位当前APN
	public boolean FindWapAPNToDefault(Context context)
	{
		boolean ret=false;
		
		String current="";
		Cursor cr=context.getContentResolver().query(APN_TABLE_URI,null,null,null,null); 
		if(cr!=null)
		{
			if (cr.moveToFirst())
			{
				do
				{
					// ret is reset for each row, so the loop ends true only through the break.
					// That happens at the first row marked current whose apn is one of the wap
					// names. No setting is changed.
					ret=false;
					APNInfo Value=null;
					current=cr.getString(cr.getColumnIndex("current"));
			        if(current!=null&&current.equals("1"))
			        {
			        	Value=new APNInfo(cr.getString(cr.getColumnIndex("name")),cr.getString(cr.getColumnIndex("apn")),cr.getString(cr.getColumnIndex("_id")),0L,0,"");
			        	ret=IsCTWapAPN(Value)||IsCMWapAPN(Value)||IsUNIWapAPN(Value);
			        }
			        if(ret)
					{
						break;
					}
				}while(cr.moveToNext());
			}
			cr.close(); 			
		}
		
		return ret;
	}
}
