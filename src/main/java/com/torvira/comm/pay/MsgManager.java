/*
 * Routes Handler messages from the pay screen to the per-channel payment classes and turns their
 * results into progress dialogs, tips, alert dialogs and pay callbacks. init stores the Activity
 * and Handler that every other method passes on, so it must run before doPaySureBtn or handMsg. A
 * typical path starts with doPaySureBtn, which checks the channel's SDK and then either pays with
 * an existing order or requests one. OrderManager then posts GET_ORDER_SUCC, and handMsg hands
 * that order to doPay for the channel named in arg1.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.commplatform.entry.NdBuyInfo;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.pay.aplipay.util.AlixId;
import com.torvira.comm.util.initTreaty.InitTreaty;

public class MsgManager {

	private static Activity INSTANCE;
	private static Handler iHandler;

	public static void init(Activity mActivity, Handler mHandler) {

		INSTANCE = mActivity;
		iHandler = mHandler;
	}

	/**
	 * 支付后的响应回调
	 * 
	 * @param msg
	 */
	public static void handMsg(Message msg) {
		// Each case reads what the sender filled in: arg1 for a status or pay type, arg2 for a pay
		// type, and obj for a String message or an Order. Unrecognised codes are ignored.
		switch (msg.what) {
		case AlixId.RQF_PAY:
			// 检查支付宝发货
			PayAlipay.checkPay(msg, INSTANCE);
			break;
		case PayManager.ISINIT_AND_LOGIN91:
			// 91支付
			NdBuyInfo mnBuyinfo = PayUtil.creatBuyInfo(OrderManager.getCurrOrder(PayManager.PAYCOMM_91),
					GoodsManager.getCheckedGoodsInfo());
			Pay91.payAsyn_91(INSTANCE, iHandler, mnBuyinfo);
			break;
		case PayManager.OUT_OF_91APP_LISNET:
			// 91异步支付结果
			if (InitTreaty.getPayManager().isLogin_91()) {
				PayUtil.showProgressDialog(INSTANCE, "请稍等...");
				InitTreaty.getPayManager().isPaySuccess(
						GoodsManager.getCheckedGoodsInfo(), OrderManager.getCurrOrder(2), INSTANCE, iHandler);
			}
			break;
		case 1003:
			// 91异步支付结果通知
			InitTreaty.getPayManager().OverProgress();
			PayUtil.closeProgress();
			// Sends callback 1011 when arg1 is 1 and 1017 when arg1 is 2, using the current order
			// of the pay type in arg2. The Activity is finished for every arg1 value, including
			// unrecognised ones.
			switch (msg.arg1) {
			case 1:// 成功
				int tmppayType = msg.arg2;
				InitTreaty.getPayManager().doCallbackisPay(1011,
						OrderManager.getCurrOrder(tmppayType).getOrderId(),
						tmppayType);
				break;

			case 2:// 失败
				int tmppayType2 = msg.arg2;
				InitTreaty.getPayManager().doCallbackisPay(1017,
						OrderManager.getCurrOrder(tmppayType2).getOrderId(),
						tmppayType2);
				break;
			default:
				break;
			}
			INSTANCE.finish();

			break;
		case PayManager.CNMM_LICENSE_BEFORE:
			PayUtil.showProgressDialog(INSTANCE,
					"\u6b63\u5728\u7533\u8bf7\u8eab\u4efd\u51ed\u8bc1\uff0c\u8bf7\u7a0d\u5019...");
			break;
		case PayManager.CNMM_LICENSE_AFTER:
			PayUtil.showProgressDialog(INSTANCE,
					"\u7533\u8bf7\u8eab\u4efd\u51ed\u8bc1\u5b8c\u6210\uff0c\u9274\u6743\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
			break;
		case PayManager.CNMM_LICENSE_FAIL:
			String failinfo = (String) msg.obj;
			PayUtil.closeProgress();
			AlertDialogManager.showDialog(PayManager.PAYCOMM_CNMM, failinfo);
			break;
		case PayManager.CNMM_LICENSE_SUCCESS:
			String spendinfo = (String) msg.obj;
			PayUtil.closeProgress();
			AlertDialogManager.showDialog(PayManager.PAYCOMM_CNMM, spendinfo);
			break;
		case PayManager.CNMM_INIT:
			String sErrorDesc = (String) msg.obj;
			PayUtil.closeProgress();
			int initResult = msg.arg1;
			// Only an init result of 1 continues with the order check. Any non-empty description
			// in obj is shown as a tip whether or not init succeeded.
			if (initResult == 1) {
				// 继续请求
				PayUtil.showProgressDialog(INSTANCE, "请稍等...");
				PayCNMM.checkAndOrder(INSTANCE, PayCNMM.mOutId, 1);
			}
			if (!TextUtils.isEmpty(sErrorDesc)) {
				PayUtil.showTip(INSTANCE, sErrorDesc);
			}
			break;
		case 1201:
			int tmp = msg.arg1;
			// When arg1 is 1, the checked goods, the current order for type 5, and the outside id
			// and pay type held by PayCNMM go to noticeIAP. Any other value closes progress and
			// shows obj as a tip.
			if (tmp == 1) {
				PayUtil.showProgressDialog(INSTANCE, "请稍等...");
				GoodsInfo goodinfo = GoodsManager.getCheckedGoodsInfo();
				InitTreaty.getPayManager().noticeIAP(INSTANCE, iHandler,
						OrderManager.getCurrOrder(5).getOrderId(),
						String.valueOf(OrderManager.mPUID),
						String.valueOf(GoodsManager.getCheckedGoodsInfo()
								.getGoodsId()), PayCNMM.mOutId,
						String.valueOf(PayCNMM.mPayType), String
								.valueOf(goodinfo.getType()), String
								.valueOf(1),
						goodinfo.getPrice());
			} else {
				PayUtil.closeProgress();
				PayUtil.showTip(INSTANCE, (String) msg.obj);
			}

			break;
		case PayManager.CNMM_BILL_FAIL:
			PayUtil.closeProgress();
			String sNoticeInfo = (String) msg.obj;
			AlertDialogManager.showDialog(PayManager.PAYCOMM_CNMM, sNoticeInfo);
			break;
		case 2001:
			// The String in obj is read but not used; the current order for type 8 is reported
			// with callback 1011 and the Activity is finished.
			String transMation = (String) msg.obj;
			InitTreaty.getPayManager().doCallbackisPay(1011,
					OrderManager.getCurrOrder(8).getOrderId(),
					8);
			INSTANCE.finish();
			break;
		case PayManager.PAY_WO3G_FAIL:
			String transFail = (String) msg.obj;
			AlertDialogManager.showDialog(PayManager.PAYCOMM_WO3G, transFail);
			break;
		case PayManager.GET_W3G_ST:
			int retId = msg.arg1;
			// An arg1 of 0 ends the flow with a tip; any other value proceeds to the Wo3G payment.
			if (retId == 0) { // 服务器数据错误
				PayUtil.closeProgress();
				PayUtil.showTip(INSTANCE, "服务器数据错误！");
			} else {
				doPayWo3G();
			}
			break;

		case OrderManager.GET_ORDER_SUCC:
			int payType = msg.arg1;
			Order mOrder = (Order) msg.obj;
			doPay(payType, mOrder);
			break;
		case OrderManager.GET_ORDER_FAIL:
			String errorMsg = (String) msg.obj;
			PayUtil.showTip(INSTANCE, errorMsg);
			break;
		default:
			break;
		}

	}

	/**
	 * 选择了支付类型后，点击确认的回调
	 * 
	 * @param paytype
	 */
	public static void doPaySureBtn(final int paytype) {
		// Nothing runs unless the channel's SDK class is present, and a missing SDK only produces
		// a tip.
		boolean exist = ClassFeflect.isExist(paytype);
		if (exist) {
			switch (paytype) {
			case PayManager.PAYCOMM_ALIPAY:
				doPayAlipay();
				break;
			case PayManager.PAYCOMM_91:
				doPay91();
				break;
			case PayManager.PAYCOMM_WO3G:
				PayUtil.showProgressDialog(INSTANCE, "请稍等...");
				// Payment starts here only when setMultimodel_id_and_key returns true; otherwise
				// nothing more happens in this method and the progress dialog stays up.
				if (NoticeService.setMultimodel_id_and_key(INSTANCE, iHandler))
					doPayWo3G();
				break;
			case PayManager.PAYCOMM_CNMM:
				doPayCNMM();
				break;
			case PayManager.PAYCOMM_POS:
				doPayPOS();
				break;
			case PayManager.PAYCOMM_DXSMS:
				doPayDXSMS();
				break;
			default:
				PayUtil.showTip(INSTANCE, "请选择一种支付方式");
				break;
			}
		} else {
			PayUtil.showTip(INSTANCE,
					"not find curr pay jar! please down load frist");
		}

	}

	/**
	 * Called only from the GET_ORDER_SUCC case. CNMM shows a progress dialog first, and CNMM and
	 * Wo3G also pass the outside id held by their channel class.
	 */
	private static void doPay(int paytype, final Order order) {
		switch (paytype) {

		case PayManager.PAYCOMM_ALIPAY:
			payAboutAlipay(order);
			break;
		case PayManager.PAYCOMM_91:
			payAbout91(order);
			break;
		case PayManager.PAYCOMM_CNMM:
			PayUtil.showProgressDialog(INSTANCE, "请稍等...");
			payAboutCNMM(order, PayCNMM.mOutId);
			break;
		case PayManager.PAYCOMM_POS:
			payAboutPOS(order);
			break;
		case PayManager.PAYCOMM_WO3G:
			payAboutWo3G(order, PayW3G.mOutId);
			break;
		case PayManager.PAYCOMM_DXSMS:
			payAboutDXSMS(order);
			break;

		default:
			break;
		}
	}

	private static void doPayAlipay() {
		// Reuses an existing order for the channel, so a retry does not create a second order.
		// Otherwise an order is requested, and payment resumes when GET_ORDER_SUCC arrives.
		if (OrderManager.getCurrOrder(PayManager.PAYCOMM_ALIPAY) != null)
			payAboutAlipay(OrderManager.getCurrOrder(PayManager.PAYCOMM_ALIPAY));
		else
			getOrder(PayManager.PAYCOMM_ALIPAY);
	}

	private static void doPay91() {
		if (OrderManager.getCurrOrder(PayManager.PAYCOMM_91) != null)
			payAbout91(OrderManager.getCurrOrder(PayManager.PAYCOMM_91));
		else
			getOrder(PayManager.PAYCOMM_91);

	}

	private static void doPayCNMM() {
		PayCNMM.doPayCNMM(INSTANCE, iHandler);

	}

	/**
	 * POS always requests a fresh order instead of reusing the current one.
	 */
	private static void doPayPOS() {
		if (GoodsManager.getGoods() == null) {
			PayUtil.showTip(INSTANCE, "商品信息为空!");
		} else {
			getOrder(PayManager.PAYCOMM_POS);
		}
	}

	private static void doPayWo3G() {
		PayW3G.doPayWo3G(INSTANCE, iHandler);

	}

	private static void doPayDXSMS() {
		if (PayDXSMS.PayaboutDXSMS()) {
			PayDXSMS.ShowDialog(INSTANCE);
		} else {
			PayUtil.showTip(INSTANCE, "外联商品ID为空！");
		}
	}

	// 生成订单
	private static void getOrder(int type) {
		getOrder(type, null);
	}

	/**
	 * 生成订单
	 * 
	 * @param type
	 * @param iphoneNumber
	 *            手机号码
	 */
	public static void getOrder(int type, String iphoneNumber) {
		// The order is built from getCheckedGoodsInfo, so the radio option checked at this moment
		// is what gets ordered.
		OrderManager.getOrder(INSTANCE, iHandler,
				GoodsManager.getCheckedGoodsInfo(), type, iphoneNumber);
	}

	// /////////////////////// 支付宝响应
	private static void payAboutAlipay(Order order) {
		PayAlipay.payAboutAlipay(INSTANCE, iHandler, order);
	}

	// /////////////////////// 91响应
	private static void payAbout91(Order morder) {
		Pay91.payAbout91(INSTANCE, iHandler, morder);
	}

	// //////////////////////// 沃3G支付
	private static void payAboutWo3G(Order order, String outId) {
		// 沃支付
		PayW3G.payAboutWo3G(INSTANCE, iHandler, order, outId);

	}

	// ///////////////////////// 中国移动手机支付
	private static void payAboutCNMM(Order morder, String outId) {
		PayCNMM.payAboutCNMM(INSTANCE, iHandler, morder, outId);
	}

	private static void payAboutPOS(Order morder) {
		PayPOS.payAboutPOS(INSTANCE, morder);
	}

	private static void payAboutDXSMS(Order morder) {
		// The DXSMS payment is skipped when the stored Activity is null or already finishing.
		if (INSTANCE != null && !INSTANCE.isFinishing())
			PayDXSMS.pay(INSTANCE, morder);

	}

}
