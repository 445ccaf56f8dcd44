package com.torvira.comm.pay.aplipay.util;

/**
 *支付宝常量类
 * 
 */
public class Constant {
	// 网络交互url
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
