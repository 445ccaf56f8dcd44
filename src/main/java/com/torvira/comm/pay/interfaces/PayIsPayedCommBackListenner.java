package com.torvira.comm.pay.interfaces;

/**
 * 支付回调接口
 */
public interface PayIsPayedCommBackListenner
{

	/**
	 * 物品支付结果的回调接口方法
	 * @param arg 标识符 @see {@link com.torvira.comm.pay.code.PayCommCode}
	 * @param orderId 本次订单号
	 * @param objectId 计费的内容id
	 * @param objectType 计费的内容类型
	 * @param payType 支付类型
	 */
	public void callBack(int arg, final String orderId,final int objectId,final int objectType,final int payType);

	
}
