/* Stand-in for the maker's api library: a chapter (album) with its goods id and its pages */
package com.torvira.api.bean;

import java.util.ArrayList;

public class PerChapter extends BaseChapter {
	private static final long serialVersionUID = 1L;

	private String goodsId;
	private ArrayList<Page> pageList;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public ArrayList<Page> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<Page> pageList) {
		this.pageList = pageList;
	}
}
