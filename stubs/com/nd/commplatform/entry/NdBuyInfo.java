/* Stand-in for the 91 SDK's NdBuyInfo: the order handed to ndUniPayAsyn. */
package com.nd.commplatform.entry;

/**
 * 91支付单
 */
public class NdBuyInfo {
	/** 订单号 */
	private String mSerial;
	private String mProductId;
	private String mProductName;
	private double mProductPrice;
	private double mProductOrginalPrice;
	private int mCount;

	public String getSerial() {
		return mSerial;
	}

	public void setSerial(String serial) {
		mSerial = serial;
	}

	public void setProductId(String productId) {
		mProductId = productId;
	}

	public void setProductName(String productName) {
		mProductName = productName;
	}

	public void setProductPrice(double productPrice) {
		mProductPrice = productPrice;
	}

	public void setProductOrginalPrice(double productOrginalPrice) {
		mProductOrginalPrice = productOrginalPrice;
	}

	public void setCount(int count) {
		mCount = count;
	}
}
