/* Stand-in for the maker's api library: one static word (code, e.g. 91id, and its value in name) */
package com.torvira.api.bean;

import java.io.Serializable;

public class StaticWord implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
