/* Stand-in for the MM purchase SDK's Purchase: init reports 100 once app info is set; order ends
 * unpaid unless a test's own call set it paid (then 102 with the order's extras); getReason gives
 * a text per code. Callbacks come on the main thread. */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

/**
 * MM支付入口
 */
public class Purchase {
	public static final int INIT_OK = 100;
	public static final int INIT_NO_APPINFO = 101;
	public static final int ORDER_OK = 102;
	public static final int ORDER_UNPAID = 103;
	public static final int ORDER_NOT_INIT = 105;
	public static final int ORDER_PARAM_ERROR = 106;

	private static final HashMap<Integer, String> REASONS = new HashMap<Integer, String>();
	static {
		REASONS.put(INIT_OK, "初始化成功");
		REASONS.put(INIT_NO_APPINFO, "初始化失败，应用信息未设置");
		REASONS.put(ORDER_OK, "订购成功");
		REASONS.put(ORDER_UNPAID, "订购失败，未完成支付");
		REASONS.put(ORDER_NOT_INIT, "订购失败，未初始化");
		REASONS.put(ORDER_PARAM_ERROR, "订购失败，计费代码或数量有误");
	}

	private static Purchase sInstance;
	/** 测试用：为true时之后的订购记为已支付 */
	private static boolean sPaidForTest = false;

	private String mAppId;
	private String mAppKey;
	private boolean mInited = false;
	private int mOrderSeq = 0;

	public static synchronized Purchase getInstance() {
		if (sInstance == null) {
			sInstance = new Purchase();
		}
		return sInstance;
	}

	/**
	 * 测试用：设置之后的订购是否成功
	 */
	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	public synchronized void setAppInfo(String appId, String appKey) {
		mAppId = appId;
		mAppKey = appKey;
	}

	/**
	 * 初始化，结果交给 onInitFinish
	 */
	public void init(Context context, final OnPurchaseListener listener) {
		final int code;
		synchronized (this) {
			mInited = !TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAppKey);
			code = mInited ? INIT_OK : INIT_NO_APPINFO;
		}
		post(new Runnable() {
			public void run() {
				listener.onInitFinish(code);
			}
		});
	}

	/**
	 * 订购，结果交给 onBillingFinish
	 */
	public void order(Context context, String paycode, int count,
			final OnPurchaseListener listener) {
		final int code;
		HashMap<String, String> extras = null;
		// Decides the outcome at once from the state and the static test flag, and never shows a
		// billing dialog, unlike the MM SDK, whose order asks the user to confirm the charge
		// before reporting back.
		synchronized (this) {
			if (!mInited) {
				code = ORDER_NOT_INIT;
			} else if (TextUtils.isEmpty(paycode) || count <= 0) {
				code = ORDER_PARAM_ERROR;
			} else if (!sPaidForTest) {
				code = ORDER_UNPAID;
			} else {
				code = ORDER_OK;
				mOrderSeq++;
				String orderId = mAppId + "-" + mOrderSeq;
				extras = new HashMap<String, String>();
				extras.put("OrderId", orderId);
				extras.put("Paycode", paycode);
				extras.put("TradeID", UUID.randomUUID().toString().replace("-", ""));
				// 一次性订购，没有剩余时间
				extras.put("LeftDay", "");
				extras.put("OrderType", "0");
			}
		}
		final HashMap<String, String> result = extras;
		post(new Runnable() {
			public void run() {
				listener.onBillingFinish(code, result);
			}
		});
	}

	/**
	 * 状态码的说明
	 */
	public static String getReason(int code) {
		String reason = REASONS.get(code);
		return reason != null ? reason : "未知错误(" + code + ")";
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
