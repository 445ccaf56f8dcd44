/* Stand-in for the multimode billing plugin's UpdateBalance: the result callbacks of init. */
package com.infinit.MultimodeBilling.network;

/**
 * 计费结果回调
 */
public interface UpdateBalance {
	/** 支付失败 */
	void getUpdateBalanceFailed(String message);

	/** 支付成功 */
	void getUpdateBalanceSucess(String balance, String YE, String consumePrice);
}
