/* Stand-in for the maker's api library: the track a chapter page holds (ids as text) */
package com.torvira.api.bean;

import java.io.Serializable;

public class Track implements Serializable {
	private static final long serialVersionUID = 1L;

	private String trackid;
	private String goodsId;

	public String getTrackid() {
		return trackid;
	}

	public void setTrackid(String trackid) {
		this.trackid = trackid;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
}
