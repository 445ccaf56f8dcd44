/* Stand-in for the multimode billing plugin (沃3G): init checks its arguments and ends with
 * getUpdateBalanceFailed unless a test's own call set it paid (then getUpdateBalanceSucess).
 * Callbacks come on the main thread. */
package com.infinit.MultimodeBilling;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.infinit.MultimodeBilling.network.UpdateBalance;

/**
 * 多模计费插件
 */
public class MutimodeBillingPulgin {
	private static MutimodeBillingPulgin sInstance;
	/** 测试用：为true时之后的计费记为成功 */
	private static boolean sPaidForTest = false;

	public static synchronized MutimodeBillingPulgin getInstance() {
		if (sInstance == null) {
			sInstance = new MutimodeBillingPulgin();
		}
		return sInstance;
	}

	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	/**
	 * 发起计费
	 * 
	 * @param outid
	 *            计费编号
	 * @param key
	 *            多盟key
	 * @param flag
	 *            插件选项，替身不用
	 * @param activity
	 *            当前界面
	 * @param updateBalance
	 *            结果回调
	 * @param screenWidth
	 *            屏幕宽度，替身不用
	 */
	public void init(String outid, String key, boolean flag,
			Activity activity, final UpdateBalance updateBalance, int screenWidth) {
		if (updateBalance == null) {
			return;
		}
		final String failMsg;
		if (TextUtils.isEmpty(outid)) {
			failMsg = "计费编号为空";
		} else if (TextUtils.isEmpty(key)) {
			failMsg = "计费密钥为空";
		} else if (activity == null || activity.isFinishing()) {
			failMsg = "计费界面无法打开";
		} else if (!sPaidForTest) {
			failMsg = "支付未完成";
		} else {
			failMsg = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (failMsg != null) {
					updateBalance.getUpdateBalanceFailed(failMsg);
				} else {
					updateBalance.getUpdateBalanceSucess("订购成功", "", "");
				}
			}
		});
	}
}
