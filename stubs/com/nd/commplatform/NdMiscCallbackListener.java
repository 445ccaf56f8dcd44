/* Stand-in for the 91 SDK's NdMiscCallbackListener: the login, pay and platform-background
 * callbacks. */
package com.nd.commplatform;

/**
 * 91平台的各类回调
 */
public class NdMiscCallbackListener {

	/** 登录结束回调，0 成功，-12 取消 */
	public interface OnLoginProcessListener {
		void finishLoginProcess(int code);
	}

	/** 支付结束回调，0 成功 */
	public interface OnPayProcessListener {
		void finishPayProcess(int code);
	}

	/** 平台界面关闭（回到应用）回调 */
	public interface OnPlatformBackground {
		void onPlatformBackground();
	}
}
