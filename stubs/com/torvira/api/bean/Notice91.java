/* Stand-in for the maker's api library: answer to a 91 pay notice */
package com.torvira.api.bean;

public class Notice91 extends BaseModel {
	private static final long serialVersionUID = 1L;
}
