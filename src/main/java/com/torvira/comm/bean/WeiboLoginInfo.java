/*
 * Serializable record of a signed-in user: the name, the int weiboType, the authorization token
 * and its secret, and the user id. It only holds values.
 */
package com.torvira.comm.bean;

import java.io.Serializable;

/**
 * 微博登录用户信息
 */
public class WeiboLoginInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	// 用户名
	private String username;
	// 微博类型
	private int weiboType;
	// 授权token
	private String token;
	// 授权token secret
	private String tokenSecret;
	// 用户ID
	private String userId;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getWeiboType() {
		return weiboType;
	}
	public void setWeiboType(int weiboType) {
		this.weiboType = weiboType;
	}
	/**
	 * The token and secret are plain fields, so they go into any serialized copy of this object.
	 */
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getTokenSecret() {
		return tokenSecret;
	}
	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
