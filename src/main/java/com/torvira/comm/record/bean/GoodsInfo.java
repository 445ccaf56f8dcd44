/*
 * Serializable row of the goods_info table. Its fields match that table's columns one for one, and
 * id is the same composite key used as gid in goodRecord.
 */
package com.torvira.comm.record.bean;

import java.io.Serializable;

/**
 * 本地保存的商品信息，id 为组合键 "cid;type;goodsid"
 */
public class GoodsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	// 组合键 cid;type;goodsid
	private String id;
	// 名称
	private String name;
	// 简介
	private String synopsis;
	// 图片地址
	private String picpath;
	// 类型
	private int type;
	// 内容ID
	private int cid;
	// 是否新品
	private int isnew;
	// 商品ID
	private int goodsid;

	public String getId() {
		return id;
	}
	/**
	 * The key joins cid, type and goodsid with semicolons, so cid 12, type 3 and goodsid 0 give
	 * "12;3;0". It is set separately, so keeping it in step with those three fields is up to the
	 * caller.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSynopsis() {
		return synopsis;
	}
	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}
	public String getPicpath() {
		return picpath;
	}
	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getIsnew() {
		return isnew;
	}
	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}
	public int getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
	}
}
