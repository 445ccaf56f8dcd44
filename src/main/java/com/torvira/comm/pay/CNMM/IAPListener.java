/*
 * Receives callbacks from the MM purchase SDK and turns the initialization and billing results
 * into messages for IAPHandler, which shows them and passes the outcome on. The apply and download
 * callbacks only log, and query results are ignored. Each message is obtained from iapHandler
 * itself, so sendToTarget delivers it to that handler's thread instead of running UI code inside
 * the SDK callback.
 */
package com.torvira.comm.pay.CNMM;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.torvira.comm.pay.PayUtil;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * <STRONG>IAPListener</STRONG>该类是实现了<STRONG>OnPurchaseListener</STRONG>接口
 */
public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private HashMap<Object, String> msgMap = new HashMap<Object, String>();
	private Context context;
	/**
	 * Target of every message this listener posts; it must be non-null before the SDK calls back.
	 */
	private IAPHandler iapHandler;

	/**
	 * 接口的构造方法
	 * @param context
	 * @param iapHandler
	 */
	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = context;
		this.iapHandler = iapHandler;
	}

	/**
	 * 申请后回调
	 */
	public void onAfterApply() {
		Log.e(TAG, "onAfterApply");

	}
	/**
	 * 下载后回调
	 */
	public void onAfterDownload() {
		Log.e(TAG, "onAfterDownload");

	}
	/**
	 * 申请前回调
	 */
	public void onBeforeApply() {
		Log.e(TAG, "onBeforeApply");
	}
	/**
	 * 下载前回调
	 */
	public void onBeforeDownload() {
		Log.e(TAG, "onBeforeDownload");
	}
	/**
	 * 定购结束回调函数，code为状态码，102和104视为订购成功
	 * @param code 状态码
	 * @param extras 返回支付的相关信息
	 */
	public void onBillingFinish(int code, HashMap extras) {
		// Closes the progress indicator for every outcome; IAPHandler closes it again on failure.
		PayUtil.closeProgress();
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		Message message = this.iapHandler
				.obtainMessage(IAPHandler.BILL_FINISH);
		String orderID = null;
		String paycode = null;
		String leftday = null;
		String tradeID = null;
		String ordertype = null;
		// 1 for success and 0 otherwise; it becomes arg1, which IAPHandler passes on as the arg1
		// of message 1201.
		int order2int = 0;
		
		// 商品定购的状态查询，商品定购成功或是已经定购，但在试用期或是有效期内
		if (code == 102
				|| code == 104) {
			order2int = 1;
			// Each extras value is appended only when it is present and not blank, e.g. code 102
			// with LeftDay "3" and OrderId "A1" gives 订购结果：订购成功,剩余时间 :3,OrderID:A1; a null extras
			// map leaves just the success text.
			if (extras != null) {
				leftday = (String) extras.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0)
					result += ",剩余时间 :" + leftday;
				orderID = (String) extras.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0)
					result += ",OrderID:" + orderID;
				paycode = (String) extras.get("Paycode");				
				if (paycode != null && paycode.trim().length() != 0)
					result += ",Paycode:" + paycode;
				tradeID = (String) extras.get("TradeID");				
				if (tradeID != null && tradeID.trim().length() != 0)
					result += ",tradeID:" + tradeID;
				ordertype = (String) extras.get("OrderType");
				if (ordertype != null && ordertype.trim().length() != 0)
					result += ",ORDERTYPE:" + ordertype;
			}
		} else {
			// Any other code is a failure; the text from Purchase.getReason for that code replaces
			// the success text.
			order2int = 0;
			//订购其它 各种订购结果
			result = "订购结果" + Purchase.getReason(code);
		}
		message.arg1 =order2int;
		message.obj = result;
		// 向iapHandler发送信息
		message.sendToTarget();
	}
	/**
	 * 初始化完成，code为状态码，100表示成功
	 */
	public void onInitFinish(int code) {
		// 向iaphandler发送一条消息，消息内容为int型状态码
		Message message = this.iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		// The int code is autoboxed to an Integer, which IAPHandler unboxes with an (Integer)
		// cast.
		message.obj = code;

		message.sendToTarget();
	}
	/**
	 * 查询结束回调函数，此处不做处理
	 */
	public void onQueryFinish(int code, HashMap arg1) {
	}
}
