/* Stand-in for the maker's api library: one goods entry: price and billing type (1 单次, 2 包月, 3 买断), its billing options and its out ids per pay type */
package com.torvira.api.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int goodsId;
	private String name;
	private String synopsis;
	private String price;
	private String usprice;
	private int type;
	private String typeStr;
	private ArrayList<GoodsOrderInfo> orderList;
	private ArrayList<GoodsOutInfo> outlist;

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUsprice() {
		return usprice;
	}

	public void setUsprice(String usprice) {
		this.usprice = usprice;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}

	public ArrayList<GoodsOrderInfo> getOrderList() {
		return orderList;
	}

	public void setOrderList(ArrayList<GoodsOrderInfo> orderList) {
		this.orderList = orderList;
	}

	public ArrayList<GoodsOutInfo> getOutlist() {
		return outlist;
	}

	public void setOutlist(ArrayList<GoodsOutInfo> outlist) {
		this.outlist = outlist;
	}
}
