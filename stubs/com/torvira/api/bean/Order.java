/* Stand-in for the maker's api library: an order of its server; per pay type it carries the order info and sign, or the third-party app id and key */
package com.torvira.api.bean;

public class Order extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String orderId;
	private String orderInfo;
	private String orderSign;
	private String appid3PL;
	private String appKey3PL;
	private int isorder;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public String getOrderSign() {
		return orderSign;
	}

	public void setOrderSign(String orderSign) {
		this.orderSign = orderSign;
	}

	public String getAppid3PL() {
		return appid3PL;
	}

	public void setAppid3PL(String appid3PL) {
		this.appid3PL = appid3PL;
	}

	public String getAppKey3PL() {
		return appKey3PL;
	}

	public void setAppKey3PL(String appKey3PL) {
		this.appKey3PL = appKey3PL;
	}

	public int getIsorder() {
		return isorder;
	}

	public void setIsorder(int isorder) {
		this.isorder = isorder;
	}

	/** 服务器的提示信息，同 getMsg() */
	public String getMes() {
		return getMsg();
	}
}
