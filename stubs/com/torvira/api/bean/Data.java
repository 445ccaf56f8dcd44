/* Stand-in for the maker's api library: answer of getDataList: the user's bought items (code 12: none) */
package com.torvira.api.bean;

import java.util.ArrayList;

public class Data extends BaseModel {
	private static final long serialVersionUID = 1L;

	private ArrayList<DataInfo> list;

	public ArrayList<DataInfo> getList() {
		return list;
	}

	public void setList(ArrayList<DataInfo> list) {
		this.list = list;
	}
}
