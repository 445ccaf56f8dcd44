/*
 * Checks whether the Alipay secure-pay package is installed and, when it is not, tells the user by
 * dialog or by toast depending on the context type.
 */
package com.torvira.comm.pay.aplipay.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * 检测支付宝安全支付服务是否已安装
 */
public class MobileSecurePayHelper {

	/**
	 * 安全支付服务所在的应用包名
	 */
	public static final String ALIPAY_PACKAGE = "com.alipay.android.app";

	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * 已安装返回 true；未安装时提示用户并返回 false
	 */
	public boolean detectMobile_sp() {
		try {
			// Flags 0 only asks whether the package exists. A missing package throws
			// NameNotFoundException, which leads to the notice.
			mContext.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			showNotInstalled();
		}
		return false;
	}

	private void showNotInstalled() {
		String msg = "未安装支付宝安全支付服务，请安装后再使用支付宝支付。";
		// AlertDialog 需要 Activity，其它 Context 用 Toast
		if (mContext instanceof Activity) {
			new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage(msg)
					.setPositiveButton("确定", null)
					.show();
		} else {
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		}
	}
}
