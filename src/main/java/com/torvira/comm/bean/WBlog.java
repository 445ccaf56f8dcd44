/*
 * Serializable holder for one microblog post: its text, counters kept as strings, source, picture
 * addresses, post id, author flag and names, post time, and an optional nested post it reposts. It
 * only stores values; callers fill and read them.
 */
package com.torvira.comm.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 一条微博
 */
public class WBlog implements Serializable {
	/**
	 * Fixed so that saved instances stay readable while the field list is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	// 内容
	private String content;
	// 转发数
	private String forwardNum;
	// 评论数
	private String commentNum;
	// 来源
	private String source;
	// 头像地址
	private String pic_url;
	// 缩略图地址
	private String thumbnail_pic;
	// 中图地址
	private String bmiddle_pic;
	// 微博ID
	private long tblogid;
	// 是否认证用户
	private boolean verified;
	// 帐户名
	private String nickname;
	// 昵称
	private String artname;
	// 发表时间
	private Date time;
	// 被转发的原微博
	private WBlog retweeted;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Counts are strings here, unlike the long counters in WbCount, so callers parse them when
	 * they need numbers.
	 */
	public String getForwardNum() {
		return forwardNum;
	}
	public void setForwardNum(String forwardNum) {
		this.forwardNum = forwardNum;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getThumbnail_pic() {
		return thumbnail_pic;
	}
	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}
	public String getBmiddle_pic() {
		return bmiddle_pic;
	}
	public void setBmiddle_pic(String bmiddle_pic) {
		this.bmiddle_pic = bmiddle_pic;
	}
	public long getTblogid() {
		return tblogid;
	}
	public void setTblogid(long tblogid) {
		this.tblogid = tblogid;
	}
	public boolean isVerified() {
		return verified;
	}
	public void setVerified(boolean verified) {
		this.verified = verified;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getArtname() {
		return artname;
	}
	public void setArtname(String artname) {
		this.artname = artname;
	}
	/**
	 * Returns the stored Date itself, so a caller that changes it changes this post.
	 */
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	/**
	 * Serializing a post also serializes the post it points to, and so on down the chain.
	 */
	public WBlog getRetweeted() {
		return retweeted;
	}
	public void setRetweeted(WBlog retweeted) {
		this.retweeted = retweeted;
	}
}
