/*
 * Static passthrough that returns whatever PayManager.getPayManager returns, typed as
 * PayInterface.
 */
package com.torvira.comm.util.initTreaty;

import com.torvira.comm.pay.PayInterface;
import com.torvira.comm.pay.PayManager;

/**
 * 取宿主创建的支付管理实例
 */
public class InitTreaty
{
	/**
	 * @return 最近创建的PayManager，尚未创建时为null
	 */
	public static PayInterface getPayManager()
	{
		return PayManager.getPayManager();
	}
}
