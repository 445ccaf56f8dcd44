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

	public String getProductId() {
		return mProductId;
	}

	public void setProductId(String productId) {
		mProductId = productId;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String productName) {
		mProductName = productName;
	}

	public double getProductPrice() {
		return mProductPrice;
	}

	public void setProductPrice(double productPrice) {
		mProductPrice = productPrice;
	}

	public double getProductOrginalPrice() {
		return mProductOrginalPrice;
	}

	public void setProductOrginalPrice(double productOrginalPrice) {
		mProductOrginalPrice = productOrginalPrice;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
	}
}
