/*
 * Serializable record pairing a post id with its repost count and comment count, all stored as
 * long values.
 */
package com.torvira.comm.bean;

import java.io.Serializable;

/**
 * 微博的转发数和评论数
 */
public class WbCount implements Serializable {
	/**
	 * Fixed so stored copies stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	// 微博ID
	private long id;
	// 转发数
	private long rt;
	// 评论数
	private long comments;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getRt() {
		return rt;
	}
	public void setRt(long rt) {
		this.rt = rt;
	}
	public long getComments() {
		return comments;
	}
	public void setComments(long comments) {
		this.comments = comments;
	}
}
