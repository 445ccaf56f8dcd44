/*
 * Keeps a list of Weibo login records and tracks which one is current. setCurrentUser finds a
 * record by case-insensitive username plus Weibo type, copies the incoming token, secret and user
 * id onto it, or stores a fresh copy when none matches, then marks that record current.
 */
package com.torvira.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 微博用户配置
 */

public class WeiboConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<WeiboLoginInfo> userlist;
		
	private WeiboLoginInfo currentUser = null;
	
	public WeiboConfig(){		
	}
	
	/**
	 * Creates the list on first use; it always returns false, and setCurrentUser ignores the
	 * result.
	 */
	private boolean Add(WeiboLoginInfo value){
		boolean ret = false;
		if (userlist == null)
			userlist = new ArrayList<WeiboLoginInfo>();
		userlist.add(value);
		return ret;
	}
	
	public WeiboLoginInfo getUserInfoByName(String UserName,Integer WeiboType){
		WeiboLoginInfo ret = null;
		if (userlist != null){
			for (int i=0; i<userlist.size(); i++){
				// Null entries are skipped, but WeiboType and each stored username are
				// dereferenced, so both must be non-null.
				if (userlist.get(i) != null && 
						userlist.get(i).getUsername().equalsIgnoreCase(UserName) && 
						userlist.get(i).getWeiboType() == WeiboType.intValue()){
					ret = userlist.get(i);				
					break;
				}
			}
		}
		return ret;
	}

	public void setCurrentUser(WeiboLoginInfo userinfo) {
		WeiboLoginInfo value = null;
		if (userinfo != null){
			value = getUserInfoByName(userinfo.getUsername(),userinfo.getWeiboType());
			if (value != null){
				value.setToken(userinfo.getToken());
				value.setTokenSecret(userinfo.getTokenSecret());
				value.setUserId(userinfo.getUserId());
				value.setUsername(userinfo.getUsername());
				value.setWeiboType(userinfo.getWeiboType());
			}else{
				value = new WeiboLoginInfo();
				value.setToken(userinfo.getToken());
				value.setTokenSecret(userinfo.getTokenSecret());
				value.setUsername(userinfo.getUsername());
				value.setUserId(userinfo.getUserId());
				value.setWeiboType(userinfo.getWeiboType());
				Add(value);
			}			
		}
		// Passing null clears the current user and leaves the list alone; otherwise the stored
		// record, never the caller's object, becomes current.
		currentUser = value;
	}

	public WeiboLoginInfo getCurrentUser() {
		return currentUser;
	}
	
	
	
}
