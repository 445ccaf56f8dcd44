/* Stand-in for the MM purchase SDK's OnPurchaseListener: the init and billing callbacks. */
package mm.purchasesdk;

import java.util.HashMap;

/**
 * MM支付回调
 */
public interface OnPurchaseListener {
	/** 初始化完成，100 表示成功 */
	void onInitFinish(int code);

	/** 订购完成，102 表示成功，extras 为订单信息 */
	void onBillingFinish(int code, HashMap extras);
}
