package com.torvira.comm.pay.aplipay.util;

/**
 *         提供状态机的一些id
 */
public final class AlixId {
	// base id
	public static final int BASE_ID = 0;
	/**
	 * 支付请求
	 */
	public static final int RQF_PAY = BASE_ID + 1;
	/**
	 * 检查安全插件是否成功安装
	 */
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
}
