/* Stand-in for the maker's api library: common part of a chapter list entry */
package com.torvira.api.bean;

import java.io.Serializable;

public class BaseChapter implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
