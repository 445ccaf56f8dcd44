/*
 * Keeps the buyer's identity fields and the latest order per pay type as static state, requests
 * new orders from the server and reports the outcome to a Handler. init sets the identity fields
 * and empties the order cache. getOrder records the goods, pay type, phone number, context and
 * handler, then runs GetOrderTask. That task calls requestOrder and caches a successful order
 * before posting GET_ORDER_SUCC or GET_ORDER_FAIL. Both steps read the static fields, so they use
 * whatever the latest getOrder set.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.torvira.api.Get2Api;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.BaseCommon;
import com.torvira.comm.pay.api.Api;
import com.torvira.comm.util.InitResoures;
import com.torvira.control.LoadingDialog;

import java.util.HashMap;

public class OrderManager {

	public static final int GET_ORDER_SUCC = 3001;
	public static final int GET_ORDER_FAIL = 3002;

	/**
	 * Keyed by pay type, so a new successful order for the same type replaces the old one.
	 */
	private static HashMap<Integer, Order> HashOrder = new HashMap<Integer, Order>();

	/**
	 * A value of -1 means no pay type is chosen, and requestOrder() sends no request in that
	 * state.
	 */
	private static int mPayType = -1;
	public static long mPUID;
	private static int mCID;
	public static int mObjtype = -100;
	public static int mObjid = -100;
	public static String IphoneNumber = null;
	private static String PhoneUniqueId;
	private static GoodsInfo mgoodinfo;

	private static Context mContext;
	private static Handler mHandler;

	public static void init(long PUID, int CID, int Objtype, int Objid) {
		mPUID = PUID;
		mCID = CID;
		mObjtype = Objtype;
		mObjid = Objid;
		HashOrder.clear();
	}

	/**
	 * Only keys present in the bundle change, and missing ones keep their earlier values. The
	 * order cache is cleared either way.
	 */
	public static void init(Bundle bundle) {
		if (bundle.containsKey("PUID"))
			mPUID = bundle.getLong("PUID");
		if (bundle.containsKey("CID"))
			mCID = bundle.getInt("CID");
		if (bundle.containsKey("OBJ_TYPE"))
			mObjtype = bundle.getInt("OBJ_TYPE");
		if (bundle.containsKey("OBJ_ID"))
			mObjid = bundle.getInt("OBJ_ID");
		HashOrder.clear();
	}

	public static void getOrder(Context context, Handler handler,
			GoodsInfo goodinfo, int payType) {
		getOrder(context, handler, goodinfo, payType, null);
	}

	public static void getOrder(Context context, Handler handler,
			GoodsInfo goodinfo, int payType, String iphoneNumber) {
		mgoodinfo = goodinfo;
		mPayType = payType;
		IphoneNumber = iphoneNumber;
		// A null context or handler keeps the one from an earlier call. mContext is then cast to
		// Activity.
		if (context != null)
			mContext = context;
		if (handler != null)
			mHandler = handler;

		new GetOrderTask(
				(Activity) mContext,
				InitResoures.INSTANCE.findviewbystr(
						"nskypayd_get_data_loading", "string"),
				InitResoures.INSTANCE.findviewbystr(
						"nskypayd_get_data_fail", "string")).execute((Void) null);
	}

	private static class GetOrderTask extends LoadingDialog<Void, Order> {
		public GetOrderTask(Activity act, int loadingId, int failMesId) {
			super(act, loadingId, failMesId);
		}

		@Override
		public Order doInBackground(Void... arg0) {
			return requestOrder();
		}

		@Override
		public void doStuffWithResult(Order order) {
			// Code 1 means success and code 0 means failure with a message. Any other code, or a
			// null order, sends nothing.
			if (order != null && order.getCode() == 1) {
				HashOrder.put(mPayType, order);
				// Nothing is posted if the activity is finishing or no handler is set, but a
				// successful order is still cached.
				if (!((Activity) mContext).isFinishing() && mHandler != null)
					mHandler.obtainMessage(GET_ORDER_SUCC, mPayType, -1, order)
							.sendToTarget();
			} else if (order != null && order.getCode() == 0) {
				// An empty server message is replaced by a fixed Chinese error text.
				String str = order.getMes();
				if (TextUtils.isEmpty(str))
					str = "服务器数据错误！";
				else
					str = order.getMes();

				if (!((Activity) mContext).isFinishing() && mHandler != null)
					mHandler.obtainMessage(GET_ORDER_FAIL, str).sendToTarget();
			}

		}
	}

	/**
	 * Fetched once from BaseCommon and kept. While no context is known it stays unset, so the next
	 * call tries again.
	 */
	private static String getPhoneUniqueId() {
		if (TextUtils.isEmpty(PhoneUniqueId) && mContext != null)
			PhoneUniqueId = BaseCommon.INSTANCE.getPhoneUniqueId(mContext);
		return PhoneUniqueId;
	}

	private static Order requestOrder() {
		Order order = null;
		// Returns null when no API instance is available, when no goods were given or when the pay
		// type is -1. GetOrderTask then posts nothing.
		Get2Api server = Api.getApi();
		if (server == null)
			return order;

		if (mgoodinfo != null) {
			int goodsType = mgoodinfo.getType();
			String subject = mgoodinfo.getName();
			String body = mgoodinfo.getSynopsis();
			String price = mgoodinfo.getPrice();
			if (mPayType != -1)
				order = server.getOrder(getPhoneUniqueId(), mPUID, mCID,
						mgoodinfo.getGoodsId(), mObjtype, mObjid, mPayType,
						goodsType, subject, body, price, "");
		}
		return order;
	}

	/**
	 * Returns null when no order has been cached for this pay type since the last init.
	 */
	public static Order getCurrOrder(int PayType) {
		Order order = null;
		if (HashOrder.containsKey(PayType)) {
			order = HashOrder.get(PayType);
		}
		return order;
	}

}
