/*
 * Shows one alert dialog built from the Context stored by init, with a confirm button and, for the
 * finishing variant, a cancel button. When the dialog is built to finish on confirm, pressing
 * confirm closes the hosting Activity and reports a failed payment through the pay manager for the
 * given callback pay type. init must run before any showDialog call. For the finishing variant the
 * stored Context must also be an Activity, because it is cast to one.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.torvira.comm.pay.code.PayCommCode;
import com.torvira.comm.util.InitResoures;
import com.torvira.comm.util.initTreaty.InitTreaty;

/**
 * 提示信息框
 */
public class AlertDialogManager {
	private static Context mContext;

	public static final int FINISH_PAY = -1;

	public static void init(Context mContext) {
		AlertDialogManager.mContext = mContext;
	}

	public static void showDialog(int payType, String message) {
		showDialog(payType, message, FINISH_PAY);
	}

	/**
	 * 弹出框
	 * 
	 * @param payType
	 *            为FINISH_PAY时，点击确定后关闭当前activity并回调
	 * @param message
	 */
	public static void showDialog(int payType, String message, int callbackPayType) {
		// A null or empty message is replaced by a default text, so the dialog never appears
		// blank.
		if (TextUtils.isEmpty(message)) {
			message = "支付异常";
		}
		// Only FINISH_PAY and the three listed pay channels show a dialog; any other payType
		// returns without showing anything.
		switch (payType) {
		case FINISH_PAY:
			createDialog(message, true, callbackPayType);
			break;
		case PayManager.PAYCOMM_ALIPAY:
		case PayManager.PAYCOMM_CNMM:
		case PayManager.PAYCOMM_WO3G:
			createDialog(message, false);
			break;
		default:
			break;
		}
	}

	private static void createDialog(String message, final boolean finishOnOk) {
		createDialog(message, finishOnOk, FINISH_PAY);
	}

	private static void createDialog(String message, final boolean finishOnOk,
			final int payType) {
		AlertDialog.Builder aDialog = new AlertDialog.Builder(mContext);
		aDialog.setIcon(InitResoures.INSTANCE.findviewbystr("nskypayd_infoicon",
				"drawable"));
		aDialog.setTitle("提示");
		aDialog.setMessage(message);
		aDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (finishOnOk) {
					((Activity) mContext).finish();
					// The failure callback runs after finish(), carrying an empty order id and the
					// pay type passed into createDialog.
					InitTreaty.getPayManager().doCallbackisPay(PayCommCode.PAY_FAILD, "", payType);

				}
			}
		});
		// Only finishing dialogs get a cancel button; it just dismisses, leaving the Activity open
		// and sending no callback.
		if (finishOnOk) {
			aDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		aDialog.show();

	}
}
