/* Stand-in for the maker's api library: goods the host hands in (bundle key GOODS); only the first GoodsInfo is used for pay */
package com.torvira.api.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Goods implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String synopsis;
	private ArrayList<GoodsInfo> goodsInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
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

	public ArrayList<GoodsInfo> getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(ArrayList<GoodsInfo> goodsInfo) {
		this.goodsInfo = goodsInfo;
	}
}
