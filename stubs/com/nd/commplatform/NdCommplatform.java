/* Stand-in for the 91 SDK's NdCommplatform. Sign-in goes on: initial accepts an app id and key,
 * ndLogin logs in. Billing: ndUniPayAsyn ends unpaid (unless a test's own call set it paid) and
 * then reports the platform closed; ndCheckPaySuccess answers from the orders it kept. The version
 * update fails before initial, then answers "no update"; ndEnterPlatform opens NdPlatformActivity.
 * Callbacks come on the main thread, as from the platform's screens. */
package com.nd.commplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;

import java.util.HashMap;

/**
 * 91平台入口
 */
public class NdCommplatform {
	/** 成功 */
	private static final int CODE_OK = 0;
	/** 失败：未初始化、未登录、参数错误或未支付 */
	private static final int CODE_FAIL = -1;
	/** 版本检查：没有新版本 */
	private static final int UPDATE_NONE = 0;

	private static NdCommplatform sInstance;
	/** 测试用：为true时之后的支付记为已支付 */
	private static boolean sPaidForTest = false;

	private NdAppInfo mAppInfo;
	private boolean mLogined = false;
	private NdMiscCallbackListener.OnPlatformBackground mBackground;
	/** 订单号 -> 是否已支付 */
	private final HashMap<String, Boolean> mOrders = new HashMap<String, Boolean>();

	public static synchronized NdCommplatform getInstance() {
		if (sInstance == null) {
			sInstance = new NdCommplatform();
		}
		return sInstance;
	}

	/**
	 * 测试用：设置之后的支付是否成功
	 */
	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	/**
	 * 初始化
	 * 
	 * @return 0 成功，-1 应用信息不全
	 */
	public synchronized int initial(int flag, NdAppInfo appInfo) {
		if (appInfo == null || appInfo.getAppId() <= 0
				|| TextUtils.isEmpty(appInfo.getAppKey())
				|| appInfo.getCtx() == null) {
			return CODE_FAIL;
		}
		mAppInfo = appInfo;
		return CODE_OK;
	}

	/**
	 * 登录：初始化后即登录成功
	 */
	public void ndLogin(Context context,
			final NdMiscCallbackListener.OnLoginProcessListener listener) {
		final int code;
		synchronized (this) {
			if (mAppInfo != null) {
				mLogined = true;
				code = CODE_OK;
			} else {
				code = CODE_FAIL;
			}
		}
		if (listener != null) {
			post(new Runnable() {
				public void run() {
					listener.finishLoginProcess(code);
				}
			});
		}
	}

	public synchronized boolean isLogined() {
		return mLogined;
	}

	public synchronized void setOnPlatformBackground(
			NdMiscCallbackListener.OnPlatformBackground listener) {
		mBackground = listener;
	}

	/**
	 * 异步支付：记下订单，回调支付结果，再报告平台关闭
	 * 
	 * @return 0 已开始，-1 未登录或订单号为空
	 */
	public int ndUniPayAsyn(NdBuyInfo buyInfo, Context context,
			final NdMiscCallbackListener.OnPayProcessListener listener) {
		final boolean paid;
		synchronized (this) {
			if (!mLogined || buyInfo == null
					|| TextUtils.isEmpty(buyInfo.getSerial())) {
				return CODE_FAIL;
			}
			paid = sPaidForTest;
			mOrders.put(buyInfo.getSerial(), paid);
		}
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.finishPayProcess(paid ? CODE_OK : CODE_FAIL);
				}
				// 离开支付界面，回到应用
				NdMiscCallbackListener.OnPlatformBackground background;
				synchronized (NdCommplatform.this) {
					background = mBackground;
				}
				if (background != null) {
					background.onPlatformBackground();
				}
			}
		});
		return CODE_OK;
	}

	/**
	 * 查询订单是否支付成功，未知订单答 false
	 */
	public void ndCheckPaySuccess(String serial, Context context,
			final NdCallbackListener<Boolean> listener) {
		final int code;
		final boolean paid;
		synchronized (this) {
			code = mLogined ? CODE_OK : CODE_FAIL;
			paid = mLogined && Boolean.TRUE.equals(mOrders.get(serial));
		}
		post(new Runnable() {
			public void run() {
				listener.callback(code, paid);
			}
		});
	}

	/**
	 * 版本更新：未初始化时失败，否则没有新版本
	 */
	public void ndAppVersionUpdate(Context context,
			final NdCallbackListener<Integer> listener) {
		final int code;
		synchronized (this) {
			code = mAppInfo != null ? CODE_OK : CODE_FAIL;
		}
		post(new Runnable() {
			public void run() {
				listener.callback(code, UPDATE_NONE);
			}
		});
	}

	/**
	 * 进入平台：打开平台界面
	 */
	public void ndEnterPlatform(int flag, Context context) {
		Intent intent = new Intent(context, NdPlatformActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
