/* Stand-in for the maker's api library: one billing option of a goods entry (type 1 单次, 2 包月, 3 买断) */
package com.torvira.api.bean;

import java.io.Serializable;

public class GoodsOrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String price;
	private String usprice;
	private int type;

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
}
