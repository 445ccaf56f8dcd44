/*
 * Integer codes for payment outcomes, numbered consecutively from 1011 to 1018, which the payment
 * callback receives as its first argument.
 */
package com.torvira.comm.pay.code;

/**
 * 标识码（定义含义一致的标识码取值一致）
 */
public class PayCommCode 
{

	public static final int PAY_SUCCESS = 1011;
	public static final int PAY_FAILD = 1012;
	public static final int PAY_PARAM = 1013;
	public static final int PAY_NOTHIS_ORDER = 1014;
	public static final int PAY_UNKNOW_REASON = 1015;
	public static final int PAY_CANCLE = 1016;
	public static final int PAY_NOTICE_SERVICE_FAILD = 1017;
	
	/**
	 * 已经付过费，延期支付
	 */
	public static final int PAY_DELAY = 1018;
	
	
}
