/* Stand-in for the UnionPay plugin's UPOMP: holds the result XML the pay screen (SplashActivity)
 * left; init clears it. */
package com.unionpay.upomp.bypay.util;

/**
 * 银联支付结果
 */
public class UPOMP {
	private static String sPayResult = null;

	/**
	 * 清除上一次的支付结果
	 */
	public static synchronized void init() {
		sPayResult = null;
	}

	/**
	 * @return 支付结果XML，没有结果时为null
	 */
	public static synchronized String getPayResult() {
		return sPayResult;
	}

	/**
	 * 支付界面结束时写入结果
	 */
	public static synchronized void setPayResult(String result) {
		sPayResult = result;
	}
}
