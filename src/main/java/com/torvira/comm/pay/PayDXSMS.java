/*
 * Starts, cancels and follows up SMS-based purchases through UserApi.payReq, using the raw
 * resource best_pay_lite. A caller first runs PayaboutDXSMS, which stores the outid of the checked
 * goods' DXSMS channel in a static field. It then calls PayDialog or pay, and both paths build a
 * signed request from the order and that outid. The signature input joins the request fields with
 * "__", adds a 14-digit timestamp and is HMAC-signed. The payment page reports back through
 * onActivityResult under request code 199, which stores the returned phone number and forwards the
 * outcome to the pay manager.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.imusic.imuapp.app.MusicException;
import com.imusic.imuapp.sdk.UserApi;
import com.imusic.imuapp.utils.Signature;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.GoodsOutInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.util.InitResoures;
import com.torvira.comm.util.initTreaty.InitTreaty;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 短信支付，使用资源 best_pay_lite。<br>
 */
public class PayDXSMS {
	/** 操作码: 订购 */
	public static final String operate = "0";
	/** 操作码：退订 */
	public static final String unsubscribe = "1";
	/** 计费点：商品类型编码（默认值：110） */
	public static final String productType = "110";

	/*
	 * @param context 支付主窗口对象
	 * 
	 * @param operate 操作码：订购（0）、退订（1）
	 * 
	 * @param mobileNum 手机号码
	 * 
	 * @param songId 商品编码
	 * 
	 * @param songDescription 商品名称
	 * 
	 * @param productCode 计费点编码
	 * 
	 * @param extendField 商户拓展字段
	 * 
	 * @return boolean
	 */
	private static boolean Pay(Activity context, String operate,
			String mobileNum, String songId, String songDescription,
			String productCode, String extendField, String oid,
			String timestamp, String sig) {
		// Stays false when payReq throws, so the caller falls through to its network tip.
		boolean rec = false;
		try {
			// The last argument looks up best_pay_lite among raw resources through InitResoures,
			// and the boolean from payReq is returned as is.
			rec = UserApi.payReq(context, operate, mobileNum, songId,
					songDescription, productCode, extendField, oid, timestamp,
					sig, InitResoures.INSTANCE.findviewbystr("best_pay_lite",
							"raw"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MusicException e) {
			e.printStackTrace();
		}
		return rec;
	}

	/*
	 * @param context 支付主窗口对象
	 * 
	 * @param operate 操作码：订购（0）、退订（1）
	 * 
	 * @param mobileNum 手机号码
	 * 
	 * @param songId 商品编码
	 * 
	 * @param songDescription 商品名称
	 * 
	 * @param productCode 计费点编码
	 * 
	 * @param extendField 商户拓展字段
	 */
	public static void Pay(Activity context, String operate, String mobileNum,
			String songId, String songDescription, String productCode,
			String extendField, String oid) {

		// A new formatter is made on each call and uses the device's default time zone, giving a
		// 14-digit value down to the second.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String timestamp = simpleDateFormat.format(new Date());
		StringBuilder sb = new StringBuilder();
		// The signed string is seven values in this fixed order joined by "__", and
		// songDescription is not one of them. For example, operate "0", number "N", songId "S",
		// productCode "P", extendField "E", oid "O" and timestamp "T" give "0__N__S__P__E__O__T".
		// Changing the order or the separator changes every signature.
		sb.append(operate).append("__").append(mobileNum).append("__")
				.append(songId).append("__").append(productCode).append("__")
				.append(extendField).append("__").append(oid).append("__")
				.append(timestamp);

		// If signing throws, sig stays empty and the request is still sent with it.
		String sig = "";
		try {
			sig = Signature.calculateRFC2104HMAC(sb.toString(),
					"HMAC_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean rec = Pay(context, operate, mobileNum, songId,
				songDescription, productCode, extendField, oid, timestamp, sig);

		// This tip is reached only when payReq returns false or throws one of the two caught
		// exceptions.
		if (!rec) {
			PayUtil.showTip(context, "打开支付页面失败，请检查网络");
		}
	}

	/**
	 * Builds and signs exactly as the public Pay does, but discards the outcome, so no tip appears
	 * on failure.
	 */
	private static final void unsubscribe(Activity context, String operate,
			String mobileNum, String songId, String songDescription,
			String productCode, String extendField, String oid) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String timestamp = simpleDateFormat.format(new Date());
		StringBuilder sb = new StringBuilder();
		sb.append(operate).append("__").append(mobileNum).append("__")
				.append(songId).append("__").append(productCode).append("__")
				.append(extendField).append("__").append(oid).append("__")
				.append(timestamp);

		String sig = "";
		try {
			sig = Signature.calculateRFC2104HMAC(sb.toString(),
					"HMAC_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Pay(context, operate, mobileNum, songId, songDescription, productCode,
				extendField, oid, timestamp, sig);
	}

	private static void Pay(Activity context, Order mOrder,
			String mobileNumber) {
		// Goods are loaded before the request is built. outid must already be set by
		// PayaboutDXSMS, otherwise null travels in the productCode position.
		GoodsManager.getGoods();
		// In positional order, the eight-argument Pay receives operate "0", the number, the object
		// id when outid is "13" (else an empty string), the order sign, outid, productType and the
		// order id.
		Pay(context, operate, mobileNumber,
				"13".equals(outid)?String.valueOf(OrderManager.mObjid):"", mOrder.getOrderSign(), outid, productType,
				mOrder.getOrderId());
	}

	public static void unsubscribe(Activity context) {
		InitResoures.INSTANCE.setCurrActivity(context);
		// Uses the saved mobile number and empty strings for both song fields. The current time in
		// milliseconds serves as oid, because no order exists here.
		unsubscribe(context, unsubscribe, PayUtil.getMobileNumber(context),
				new String(), new String(), outid, productType, String
						.valueOf(new Date().getTime()));
	}

	private static void unsubscribe(Activity context, Order mOrder,
			String mobileNumber) {
		GoodsManager.getGoods();
		// Same argument layout as the order-based Pay, but with operate code "1".
		Pay(context, unsubscribe, mobileNumber, "13".equals(outid)?String.valueOf(OrderManager.mObjid):"", mOrder.getOrderSign(),
				outid, productType, mOrder.getOrderId());
	}

	public static void PayDialog(final Activity context, final Order mOrder) {
		// The dialog is skipped when the activity is null or finishing, because a dialog cannot be
		// shown on an activity that is going away.
		if (context == null || context.isFinishing()) {
			return;
		}
		if (mOrder != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.weight = 1;
			// The typed text is read only when a button is pressed and is not checked, so an empty
			// entry is sent as the number.
			final EditText et = new EditText(context);
			et.setGravity(Gravity.LEFT);
			et.setLayoutParams(params);
			et.setHint("输入手机号码");
			builder.setView(et);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The positive button sends an order request with the typed number.
							PayDXSMS.Pay(context, mOrder, et.getText()
									.toString());
							arg0.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The negative button does more than close the dialog: it sends
							// operate code "1" for the same order and number.
							PayDXSMS.unsubscribe(context, mOrder, et.getText()
									.toString());

							arg0.dismiss();
						}
					});
			builder.create().show();
		} else {
			PayUtil.showTip(context, "数据错误!");
		}
	}

	public static void pay(Activity context, Order mOrder) {
		// Takes the number already held in OrderManager instead of asking the user for one.
		PayDXSMS.Pay(context, mOrder, OrderManager.IphoneNumber);
	}

	public static void ShowDialog(final Activity context) {
		// Only asks MsgManager for an order on the DXSMS channel, passing an empty string.
		MsgManager.getOrder(PayManager.PAYCOMM_DXSMS, new String());
		return;
	}

	/**
	 * Shared by all calls. PayaboutDXSMS sets it and every request reads it, so that method must
	 * run first.
	 */
	private static String outid = null;

	public static boolean PayaboutDXSMS() {
		GoodsInfo mGoodsInfo = GoodsManager.getCheckedGoodsInfo();
		return PayaboutDXSMS(mGoodsInfo);
	}

	public static boolean PayaboutDXSMS(GoodsInfo goodsInfo) {
		boolean ret = false;
		if (goodsInfo != null && goodsInfo.getOutlist() != null
				&& goodsInfo.getOutlist().size() > 0) {
			ArrayList<GoodsOutInfo> outlist = goodsInfo.getOutlist();
			GoodsOutInfo mGoodsOutInfo = null;
			// Stops at the first DXSMS entry, so later entries for the same channel are never
			// examined.
			for (int i = 0; i < outlist.size(); i++) {
				mGoodsOutInfo = outlist.get(i);
				if (mGoodsOutInfo != null
						&& mGoodsOutInfo.getPayType() == PayManager.PAYCOMM_DXSMS) {
					outid = mGoodsOutInfo.getOutid();
					// An empty outid still overwrites the field, but the method then reports
					// false.
					if(TextUtils.isEmpty(outid)){
						ret = false;
					}else{
						ret = true;						
					}
					return ret;
				}
			}
		}
		return ret;
	}

	public static void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data) {
		onActivityResult(context, requestCode, resultCode, data, true);
	}

	public static void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data, boolean finished) {
		switch (requestCode) {
		// 199 is the only request code handled; any other code does nothing.
		case 199:
			// 解析返回的手机号码
			if (data != null) {
				// The number is saved whenever data is present, whatever the result code.
				String mobileNumber = data.getStringExtra("MobileNumber");
				PayUtil.SaveMobileNumber(context, mobileNumber);
			}
			// Result codes 0 and 1 report 1018 for the current order of slot 9 and close the
			// activity when finished is true. Codes 2 and 3 report 1016 and leave the activity
			// open. Any other code only shows a failure tip.
			if (resultCode == 0) {
				if(InitTreaty.getPayManager() != null){
					InitTreaty.getPayManager().doCallbackisPay(1018, OrderManager.getCurrOrder(9).getOrderId(), 9);
				}
				if(finished){
					context.finish();
				}
			} else if (resultCode == 1) {
				if(InitTreaty.getPayManager() != null){
					InitTreaty.getPayManager().doCallbackisPay(1018, OrderManager.getCurrOrder(9).getOrderId(), 9);
				}
				if(finished){
					context.finish();					
				}
			} else if (resultCode == 2) {
				if(InitTreaty.getPayManager() != null)
				InitTreaty.getPayManager().doCallbackisPay(1016, OrderManager.getCurrOrder(9).getOrderId(), 9);
			} else if(resultCode == 3){
				if(InitTreaty.getPayManager() != null)
				InitTreaty.getPayManager().doCallbackisPay(1016, OrderManager.getCurrOrder(9).getOrderId(), 9);
			} else if(resultCode ==4){
				PayUtil.showTip(context, "支付失败");
			}else {
				PayUtil.showTip(context, "支付失败");
			}
			break;
		}
	}
}
