/*
 * Data for one payment option shown by the pay-type adapters: price and type strings, a numeric
 * type id, and flags for a top image, the kong layout and selection.
 */
package com.torvira.comm.bean;

import com.torvira.api.bean.BaseModel;

public class GoodsType extends BaseModel{
	private static final long serialVersionUID = 1L;
	private boolean haveTop;
	private boolean kong;
	private boolean isSelected;//是否被选择
	private String price;
	/**
	 * The adapters match entries on this string with equals, so entries that share a type are
	 * selected together.
	 */
	private String type;
	private int typeId;
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isHaveTop() {
		return haveTop;
	}
	public void setHaveTop(boolean haveTop) {
		this.haveTop = haveTop;
	}
	public boolean isKong() {
		return kong;
	}
	public void setKong(boolean kong) {
		this.kong = kong;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
}
