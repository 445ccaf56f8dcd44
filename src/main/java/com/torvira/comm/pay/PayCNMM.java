/*
 * Runs MM in-app purchase (mm.purchasesdk) in three steps. doPayCNMM finds the checked goods
 * item's external id for the PAYCOMM_CNMM type, then either reuses the current order or asks
 * OrderManager for one. payAboutCNMM checks the order's 3PL app id and key and passes them to
 * PayManager.initPayCNMM. initPayCNMM here builds the listener, sets app info and starts SDK init
 * behind a progress dialog. checkAndOrder places the order with the Purchase and listener stored
 * by initPayCNMM, so it does nothing before that method has run.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.GoodsOutInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.pay.CNMM.IAPHandler;
import com.torvira.comm.pay.CNMM.IAPListener;
import com.torvira.comm.util.initTreaty.InitTreaty;

import java.util.ArrayList;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * 移动MM支付类
 */
public class PayCNMM {
	/**
	 * Set by doPayCNMM from the first outlist entry with pay type PAYCOMM_CNMM.
	 */
	public static String mOutId;
	/**
	 * Equals PAYCOMM_CNMM whenever it is set, since only entries of that type are copied.
	 */
	public static int mPayType;

	/**
	 * 移动MM支付接口
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            handler
	 * @param morder
	 *            订单
	 * @param outid
	 *            计费号码
	 */
	public static void payAboutCNMM(Context context, Handler handler,
			Order morder, String outid) {
		// 检查参数
		if ((morder.getAppid3PL() != null)
				&& (false == morder.getAppid3PL().equals(""))
				&& (null != morder.getAppKey3PL())
				&& (false == morder.getAppKey3PL().equals(""))) {
			// Reached only when both 3PL fields are non-null and non-empty; morder itself must not
			// be null, because it is read without a check.
			InitTreaty.getPayManager().initPayCNMM(context,
					morder.getAppid3PL(), morder.getAppKey3PL(), handler);
		} else {
			PayUtil.showTip(context, "服务器字段缺失！");
		}
	}

	public static void doPayCNMM(Context context, Handler handler) {
		// Each missing piece (goods list, checked item, or its outlist) shows a tip and stops
		// before any order work.
		if (GoodsManager.getGoods() == null) {
			PayUtil.showTip(context, "商品信息为空!");
			return;
		}
		GoodsInfo goodsinfo = GoodsManager.getCheckedGoodsInfo();
		if ((goodsinfo == null) || (goodsinfo.getOutlist() == null)
				|| (goodsinfo.getOutlist().size() == 0)) {
			// 提示错误
			PayUtil.showTip(context, "外联商品ID为空！");
			return;
		}
		ArrayList<GoodsOutInfo> goodsoutInfo = goodsinfo.getOutlist();
		boolean findoutId = false;
		// 查找支付类型为PAYCOMM_CNMM的外联商品
		for (int i = 0; i < goodsoutInfo.size(); i++) {
			// Only the first entry with pay type PAYCOMM_CNMM is used. Both branches break, so if
			// that entry's outid is empty, later entries of that type are not checked.
			if (PayManager.PAYCOMM_CNMM == goodsoutInfo.get(i).getPayType()) {
				findoutId = true;
				if ((goodsoutInfo.get(i).getOutid() != null)
						&& (false == goodsoutInfo.get(i).getOutid().equals(""))) {
					mOutId = goodsoutInfo.get(i).getOutid();
					mPayType = goodsoutInfo.get(i).getPayType();
					// 已有订单则直接支付，否则先获取订单
					if (OrderManager.getCurrOrder(PayManager.PAYCOMM_CNMM) != null) {
						PayUtil.showProgressDialog(context, "请稍等...");
						payAboutCNMM(context, handler,
								OrderManager
										.getCurrOrder(PayManager.PAYCOMM_CNMM),
								mOutId);

					} else {
						OrderManager.getOrder(context, handler,
								GoodsManager.getCheckedGoodsInfo(),
								PayManager.PAYCOMM_CNMM);
					}
					break;
				} else {
					PayUtil.showTip(context, "外联商品ID为空！");
					break;
				}

			}
		}

		// Stays false only when no entry has the CNMM type; an entry with an empty outid has
		// already shown its own tip.
		if (findoutId == false) {
			// 没有找到对应的外联商品ID
			PayUtil.showTip(context, "外联商品ID为空！");
		}
	}

	private static Boolean cacheLicense = true;
	private static Purchase purchase;
	private static Context mContext;
	/**
	 * 初始化
	 * @param context
	 * @param AppidaboutCNMM
	 * @param AppkeyaboutCNMM
	 * @param handler
	 */
	public static void initPayCNMM(Context context, String AppidaboutCNMM,
			String AppkeyaboutCNMM, Handler handler) {
		// Stores the context, listener and Purchase in static fields used by checkAndOrder;
		// context must be an Activity because of the casts.
		mContext = context;
		IAPHandler iapHandler = new IAPHandler((Activity) context, handler);
		listener = new IAPListener(context, iapHandler);
		purchase = Purchase.getInstance();
		// An exception from setAppInfo is ignored, so init still proceeds.
		try {
			purchase.setAppInfo(AppidaboutCNMM, AppkeyaboutCNMM);
		} catch (Exception e) {
		}
		// 短代初始化
		if (((Activity) context).isFinishing() == false) {
			PayUtil.showProgressDialog(mContext, "请稍等...");
			purchase.init(context, listener);
		}
	}

	private static String mPaycode;
	private static int mCount;
	private static OnPurchaseListener listener;

	/**
	 * 下单
	 * @param mContext
	 * @param paycode
	 * @param count
	 */
	public static void checkAndOrder(Context mContext, String paycode, int count) {

		// Returns silently before initPayCNMM has set purchase, and also for an empty paycode or a
		// count of zero or less. The paycode and count are stored before ordering, and the result
		// goes to the listener from initPayCNMM.
		if (null == purchase || TextUtils.isEmpty(paycode) || count <= 0) {
			return;
		}

		mPaycode = paycode;
		mCount = count;
		purchase.order(mContext, mPaycode, mCount, listener);
	}
}
