/* Stand-in for the maker's api library: answer of getstaticWord: key and the static words */
package com.torvira.api.bean;

import java.util.ArrayList;

public class StaticWordItem extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String key;
	private ArrayList<StaticWord> staticWordItems;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public ArrayList<StaticWord> getStaticWordItems() {
		return staticWordItems;
	}

	public void setStaticWordItems(ArrayList<StaticWord> staticWordItems) {
		this.staticWordItems = staticWordItems;
	}
}
