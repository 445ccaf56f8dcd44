/* Stand-in for the maker's api library: answer of check(orderId): whether that order is paid */
package com.torvira.api.bean;

public class Check extends BaseModel {
	private static final long serialVersionUID = 1L;

	private boolean paid;

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}
}
