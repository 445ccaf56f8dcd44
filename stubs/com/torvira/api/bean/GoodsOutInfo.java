/* Stand-in for the maker's api library: the out id (third-party goods or billing code) of a goods entry for one pay type */
package com.torvira.api.bean;

import java.io.Serializable;

public class GoodsOutInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int payType;
	private String outid;

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getOutid() {
		return outid;
	}

	public void setOutid(String outid) {
		this.outid = outid;
	}
}
