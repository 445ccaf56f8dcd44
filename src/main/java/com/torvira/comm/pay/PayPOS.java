/*
 * Starts a UnionPay plugin payment and reads its result. payAboutPOS URL-decodes the order's XML,
 * strips newlines, initialises UPOMP and launches SplashActivity with the XML under the "xml"
 * extra. XMLResult then reads UPOMP's result XML and parses respCode. On "0000" it reports success
 * through the pay manager's callback and finishes the activity. Any other code shows respDesc or a
 * default tip.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torvira.api.bean.Order;
import com.torvira.comm.pay.pos.ParseXml;
import com.torvira.comm.util.initTreaty.InitTreaty;
import com.unionpay.upomp.bypay.activity.SplashActivity;
import com.unionpay.upomp.bypay.util.UPOMP;
import com.unionpay.upomp.bypay.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 银联POS
 */


public class PayPOS {

	/**
	 * Extra key under which SplashActivity receives the order XML.
	 */
	private static String interStr = "xml";

	public static void payAboutPOS(Context context, Order order) {

		// A null or empty order info shows "服务器字段缺失！" and launches nothing.
		if (order != null && order.getOrderInfo() != null
				&& !order.getOrderInfo().equals("")) {
			initPos(context);

			try {

				// Decoding turns, for example, "%3Cupomp%3E%0A" into "<upomp>\n", and the next
				// line reduces it to "<upomp>".
				String xml = URLDecoder.decode(order.getOrderInfo(),
						"utf-8");
				String xml2 = xml.replace("\n", "");
				Log.d("xml==", xml2);
				
				startSplashActivity(context, xml2);

			} catch (UnsupportedEncodingException e1) {
				
				e1.printStackTrace();
				PayUtil.showTip(context, "报文验证错误！");
			}

		} else {

			PayUtil.showTip(context, "服务器字段缺失！");

		}

	}

	public static void XMLResult(Activity context) {

		// The progress is closed before any result check, so it disappears even when the result is
		// empty.
		PayUtil.closeProgress();

		try {

			String result = getPayResult(context);
			if (result != null && !result.equals("")) {

				HashMap<String, String> resultHash = ParseXml
						.Parse(result);
				if (resultHash != null
						&& resultHash.containsKey("respCode")) {
					String paybackCode = (String) resultHash.get("respCode");

					// Trimming lets " 0000 " count as success. The order id is taken from
					// OrderManager's current POS order.
					if (paybackCode.trim().equals("0000")) {

						InitTreaty.getPayManager().doCallbackisPay(
								PayManager.PAYDONEABOUT91,
								OrderManager.getCurrOrder(
										PayManager.PAYCOMM_POS).getOrderId(),
								PayManager.PAYCOMM_POS);

						// The activity is finished only on success. On failure it stays open after
						// the tip.
						context.finish();

					} else {

						PayUtil.showTip(
								context,
								resultHash.containsKey("respDesc") ? (String) resultHash
										.get("respDesc")
										: "支付失败或取消！");
					}

				} else
					PayUtil.showTip(context, "银联支付返回有误！");
				
				// Re-initialises UPOMP after every non-empty result, success or not, so another
				// payment can start.
				initPos(context);

			} else
				Log.d("Dom4j", "null");

		} catch (Exception e) {

		}
	}

	private static String UTILE_CLASS = "com.unionpay.upomp.bypay.util.Utils";
	private static String UTILE_setPackName = "setPackageName";
	private static String UPOMP_CLASS = "com.unionpay.upomp.bypay.util.UPOMP";
	private static String UPOMP_init = "init";
	private static String UPOMP_getPayResult = "getPayResult";

	public static void initPos(Context context) {
		// The package name must be set before UPOMP.init().
		Utils.setPackageName(context.getPackageName());
		UPOMP.init();
		
	}

	private static void startSplashActivity(Context context, String xml2) {

		Intent intent = new Intent(context, SplashActivity.class);
		Bundle mbundle = new Bundle();
		mbundle.putString(interStr, xml2);
		intent.putExtras(mbundle);
		context.startActivity(intent);

	}

	private static String getPayResult(Context context) {

		String result = "";
		// Whatever UPOMP returns replaces the initial "". A null result makes XMLResult log "null"
		// and do nothing else.
		result = UPOMP.getPayResult();

		return result;
	}

}
