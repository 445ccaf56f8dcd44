/*
 * Routes payment requests, chosen by the PAYCOMM_ type constants, to static helpers such as Pay91,
 * PayCNMM, PayPOS and MobileSecurePayer. It keeps a static reference to the last constructed
 * instance, which getPayManager returns. Most PAYCOMM_91 entry points first check whether Pay91 is
 * initialised. If not, they run Init91Task, which gets the id and key (cached or from a server
 * order), stores them, initialises, and then either checks for updates or logs in. Payment results
 * reach the listener set by isPayCallback through doCallbackisPay.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.torvira.api.Get2Api;
import com.torvira.api.Get2ApiImpl;
import com.torvira.api.bean.Goods;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.BaseCommon;
import com.torvira.comm.activity.PayTypeListActivity;
import com.torvira.comm.activity.PayTypeListActivityForPad;
import com.torvira.comm.pay.aplipay.util.AlixId;
import com.torvira.comm.pay.aplipay.util.BaseHelper;
import com.torvira.comm.pay.aplipay.util.MobileSecurePayHelper;
import com.torvira.comm.pay.aplipay.util.MobileSecurePayer;
import com.torvira.comm.pay.aplipay.util.Rsa;
import com.torvira.comm.pay.interfaces.PayIsPayedCommBackListenner;
import com.torvira.comm.util.InitResoures;
import com.torvira.comm.util.initTreaty.InitTreaty;
import com.torvira.control.LoadingDialog;

/**
 * 支付类，管理各种支付类型，暴露在外的接口
 */
public class PayManager implements PayInterface {

	public static final int NOTICES_SUCC = 1;
	public static final int NOTICES_FAIL = 2;
	/**
	 * PayPOS.XMLResult passes this as the result value to doCallbackisPay on a successful POS
	 * payment.
	 */
	public static final int PAYDONEABOUT91 = 1011;

	public static final int ISINIT_AND_LOGIN91 = 1001; 
	public static final int OUT_OF_91APP_LISNET = 1002;

	public static final int FINISH_PAY_UI = 1003;

	public static final int CANCAL_LOGIN_91 = 1004;

	private ProgressDialog mProgress = null;

	/**
	 * These values are the paytype argument. Each dispatch method acts only on the one or two
	 * values it checks and ignores the rest.
	 */
	public static final int PAYCOMM_ALIPAY = 1; // 支付宝支付
	public static final int PAYCOMM_91 = 2; // 91支付
	public static final int PAYCOMM_CNMM = 5; // 联通支付
	public static final int PAYCOMM_POS = 6; // 银联pos
	public static final int PAYCOMM_WO3G = 8; // 沃3G
	public static final int PAYCOMM_DXSMS = 9; // 短信支付

	/**
	 * These are the do91Type values understood by NdEnterPlatNew. Any other value makes its switch
	 * do nothing.
	 */
	public static final int Do91Type_EnterCenter = 1; // 进入平台
	public static final int Do91Type_Update = 2; // 检测更新

	/******************** 以下 PAY_INTENT_xxxx针对于 平台 ******************/
	public static final String PAY_INTENT_GOOD = "GOODS";
	public static final String PAY_INTENT_PUID = "PUID";
	public static final String PAY_INTENT_CID = "CID";
	public static final String PAY_INTENT_APPID = "APPID";
	public static final String PAY_INTENT_T_KEY = "T_KEY";
	public static final String PAY_INTENT_T_ID = "T_ID";
	public static final String PAY_INTENT_PAY_INT_STR = "PAY_INT_STR";
	public static final String PAY_INTENT_PAY_STR = "PAY_STR";
	public static final String PAY_INTENT_PAY_CLIENT = "PAY_CLIENT";
	public static final String PAY_INTENT_OBJ_TYPE = "OBJ_TYPE";
	public static final String PAY_INTENT_OBJ_ID = "OBJ_ID";
	
	public static final String PAY_INTENT_API_URL = "API_URL";

	/******************** 以下 CNMM_ 针对 联通支付 ******************/
	public static final int CNMM_LICENSE_BEFORE = 1101; // 开始申请身份凭证
	public static final String CNMM_LICENSE_BEFORE_STR = "正在申请身份凭证，请稍候..."; // 开始申请身份凭证
	public static final int CNMM_LICENSE_AFTER = 1102; // 请求身份凭证结束
	public static final String CNMM_LICENSE_AFTER_STR = "申请身份凭证完成，鉴权中，请稍候..."; // 请求身份凭证结束
	public static final int CNMM_LICENSE_FAIL = 1103; // 申请身份凭证失败
	public static final int CNMM_LICENSE_SUCCESS = 1104; // 申请身份凭证成功即支付接口初始化（注册）成功
	public static final int CNMM_INIT = 1105;

	public static final int CNMM_BILL_SUCCESS = 1201; // 发送账单成功
	public static final int CNMM_BILL_FAIL = 1202; // 发送账单失败

	/******************** 以下 PAY_WO3G_ 针对 沃3G 支付 ******************/
	public static final int PAY_WO3G_SUCCESS = 2001;
	public static final int PAY_WO3G_FAIL = 2002;
	public static final int GET_W3G_ST = 2003;

	/**
	 * Shared by all instances. The constructor overwrites it, while CheckNdVersion, InitSelf and
	 * the Nd methods set it only when it is still null.
	 */
	private static PayInterface mPayInterface = null;

	/**
	 * Loading task for the PAYCOMM_91 setup. doInBackground builds or fetches an Order carrying
	 * the id and key, and doStuffWithResult stores and initialises them. A null handler means the
	 * follow-up step is a version update. A non-null handler means a login if the user is not
	 * logged in yet.
	 */
	private class Init91Task extends LoadingDialog<Void, Order> {
		private Goods goods;
		private int appid;
		private String T_KEY;
		private String T_ID;
		private int ApiType = 0;
		private Context context;
		private long PUID;
		private int CID;
		private Handler handler;

		public Init91Task(Activity activity, int loadingStrId, int failStrId,
				Goods goods, int appid, String T_KEY, String T_ID,
				Context context, long PUID, int CID, Handler handler) {
			super(activity, loadingStrId, failStrId);
			this.goods = goods;
			this.appid = appid;
			this.T_KEY = T_KEY;
			this.T_ID = T_ID;
			this.context = context;
			this.PUID = PUID;
			this.CID = CID;
			this.handler = handler;
		}

		/**
		 * Differs from the first constructor only by setting ApiType. The first constructor leaves
		 * it at 0.
		 */
		public Init91Task(Activity activity, int loadingStrId, int failStrId,
				Goods goods, int appid, String T_KEY, String T_ID, int Apitype,
				Context context, long PUID, int CID, Handler handler) {
			super(activity, loadingStrId, failStrId);
			this.goods = goods;
			this.appid = appid;
			this.T_KEY = T_KEY;
			this.T_ID = T_ID;
			this.context = context;
			this.PUID = PUID;
			this.CID = CID;
			this.handler = handler;
			ApiType = Apitype;
		}

		@Override
		public Order doInBackground(Void... params) {

			Get2Api server = new Get2ApiImpl();
			// The API object must be initialised with the caller's ids before getOrder is called
			// on it.
			server.ApiInitialization(appid, T_KEY, T_ID, ApiType);
			// Only the first GoodsInfo entry supplies the goods type and price for the order
			// request.
			GoodsInfo goodinfo = goods.getGoodsInfo().get(0);
			int goodsType = goodinfo.getType();
			String subject = goods.getName();
			String body = goods.getSynopsis();
			String price = goodinfo.getPrice();

			Order mOrder = null;
			// 91的ID和KEY已存在时直接使用，否则向服务器获取
			if (!Pay91.isID_KeyEmpty()) {
				// Code 1 is the success code that doStuffWithResult checks, so a cached id and key
				// take the same path as a server order.
				mOrder = new Order();
				mOrder.setCode(1);
				mOrder.setAppid3PL(Pay91.get91Id());
				mOrder.setAppKey3PL(Pay91.get91Key());
			} else {
				mOrder = server.getOrder(BaseCommon.INSTANCE.getPhoneUniqueId(context), PUID, CID,
						goods.getId(), -100, -100, PAYCOMM_91, goodsType, subject, body,
						price);
			}

			return mOrder;

		}

		@Override
		public void doStuffWithResult(Order order) {
			// A null order, or any code other than 1, ends with the failure toast.
			if ((order != null && order.getCode() == 1)) {

				if (order.getAppid3PL() != null
						&& !order.getAppid3PL().equals("")
						&& order.getAppKey3PL() != null
						&& !order.getAppKey3PL().equals("")) {

					// Cached before initialising, so later calls see Pay91.isID_KeyEmpty() as
					// false and skip the server request.
					PayManager.this.set91IdandKey(order.getAppid3PL(), order
							.getAppKey3PL());

					int initok = InitTreaty.getPayManager().initPayComm(
							PAYCOMM_91, context, order.getAppid3PL(),
							order.getAppKey3PL());

					// Only results 0 and 1 are handled. Any other value ends the task without a
					// message.
					if (initok == 0) { // 初始化失败
						Toast.makeText(context, "初始化91平台失败", Toast.LENGTH_SHORT)
								.show();

					} else if (initok == 1) { // 已经初始化

						// CheckNdVersion passes a null handler and the NdEnterPlatf overloads pass
						// theirs, so the follow-up depends on the caller.
						if (handler == null) {
							ndAppVersionUpdate(context);
						} else {
							if (!InitTreaty.getPayManager().isLogin_91()) {

								InitTreaty.getPayManager().loginPayComm(
										PAYCOMM_91, context, handler);
							}

						}

					}

				} else {

					Toast.makeText(context, "初始化91平台失败", Toast.LENGTH_SHORT)
							.show();
				}

			} else {

				Toast.makeText(context, "初始化91平台失败", Toast.LENGTH_SHORT).show();

			}

		}

	}

	/***
	 * 设置支付结果回调接口
	 * 
	 * @param mpaycall
	 *            isPayCallBack接口
	 */
	public void isPayCallback(PayIsPayedCommBackListenner mpaycall) {
		// Stores the listener in the public field mpaycall. A later call replaces it.
		this.mpaycall = mpaycall;
	}

	public PayManager() {

		// The newest instance always becomes the one getPayManager returns.
		mPayInterface = this;

	}

	/***
	 * 支付结果回调
	 * 
	 * @param result
	 *            --支付结果，成功还是失败
	 * @param orderId
	 *            --订单号
	 * @param payType
	 *            --支付类型，如 支付宝，沃3G
	 */
	public void doCallbackisPay(int result, String orderId, int payType) {
		if (mpaycall != null) {
			// Object id and type come from OrderManager's static fields, so they reflect whatever
			// order was last set there, not just this orderId.
			mpaycall.callBack(result, orderId, OrderManager.mObjid,
					OrderManager.mObjtype, payType);
		}
	}

	public PayIsPayedCommBackListenner mpaycall;

	public void loginPayComm(int paytype, Context context, Handler handler) {

		// Only PAYCOMM_91 is handled; other types do nothing.
		if (paytype == PAYCOMM_91)
			Pay91.login(context, handler);

	}

	/**
	 * Returns 0 for any type other than PAYCOMM_91. Init91Task treats 0 as a failed
	 * initialisation.
	 */
	public int initPayComm(int paytype, Context context, String Appid,
			String Appkey) {
		int initResult = 0;
		if (paytype == PAYCOMM_91)
			initResult = Pay91.initPayComm(context, Appid, Appkey);

		return initResult;
	}

	public void initPayCNMM(Context context, String AppidaboutCNMM,
			String AppkeyaboutCNMM, Handler handler) {
		PayCNMM.initPayCNMM(context, AppidaboutCNMM, AppkeyaboutCNMM, handler);
	}

	public void payAsyn_alipay(int paytype, Context context, Handler callback,
			ProgressDialog progressdialog, String RsaOrderInfo) {

		// Only PAYCOMM_ALIPAY is handled; any other value returns without doing anything.
		if (paytype == PAYCOMM_ALIPAY) {// 支付宝

			// A new, unshown dialog is assigned. If the pay call starts, closeProgress dismisses
			// it and a visible "正在支付" progress replaces it, which OverProgress later removes.
			mProgress = new ProgressDialog(context);
			// 检测安全支付服务及密钥状态
			MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
			boolean isMobile_spExist = mspHelper.detectMobile_sp();
			// If the secure pay service is not detected, the method returns without a toast or
			// callback.
			if (!isMobile_spExist) {
				return;
			}
			// 开始支付流程
			try {

				MobileSecurePayer msp = new MobileSecurePayer();
				// The cast requires context to be an Activity. Because it sits inside the try, a
				// ClassCastException shows the "支付异常！" toast.
				boolean payresult = msp.pay(RsaOrderInfo, callback,
						AlixId.RQF_PAY, (Activity) context);
				// A false result leaves the unshown dialog in place and shows nothing.
				if (payresult) {

					closeProgress();
					mProgress = BaseHelper.showProgress(context, null,
							"正在支付", false, true);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(context, "支付异常！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	public boolean intoTestType() {
		// Always false.
		return false;
	}

	/**
	 * If Pay91 is already initialised, this runs the version update directly. Otherwise Init91Task
	 * runs with a null handler, so the update follows a successful initialisation.
	 */
	public void CheckNdVersion(Context context, int Appid, String T_KEY,
			String T_ID, int ApiType, Goods goods, long PUID, int CID) {
		if (mPayInterface == null)
			mPayInterface = this;

		if (InitTreaty.getPayManager().Isinit91Comm())
			ndAppVersionUpdate(context);
		else {
			InitResoures.INSTANCE.setCurrActivity(context);
			// Outside any try, so a context that is not an Activity throws here.
			new Init91Task((Activity) context, InitResoures.INSTANCE
					.findviewbystr("nskypayd_get_data_loading", "string"),
					InitResoures.INSTANCE.findviewbystr(
							"nskypayd_get_data_fail", "string"), goods, Appid,
					T_KEY, T_ID, ApiType, context, PUID, CID, null)
					.execute(new Void[] { null });
		}

	}

	public void ndAppVersionUpdate(Context context) {
		Pay91.ndAppVersionUpdate(context);
	}

	public boolean isPaySuccess(GoodsInfo goodsinfo, Order order,
			Context context, Handler mhandler) {

		Pay91.isPaySuccess(goodsinfo, order, context, mhandler);

		// Always returns true without waiting for the result. The outcome can only arrive through
		// whatever Pay91.isPaySuccess does with mhandler.
		return true;
	}

	/**
	 * signType is not used. content alone is passed to Rsa.sign.
	 */
	String sign(String signType, String content) {

		return Rsa.sign(content, "");

	}

	public boolean Isinit91Comm() {
		return Pay91.isInit();
	}

	public boolean isLogin_91() {
		return Pay91.isLogin();
	}

	/**
	 * Nulling mProgress after dismiss makes repeated calls no-ops. An exception from dismiss is
	 * printed, and mProgress is then left unchanged.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {

				mProgress.dismiss();

				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void OverProgress() {
		closeProgress();

	}

	/**
	 * Starts the phone pay-type list with the caller's bundle copied into the intent extras.
	 */
	public void InitSelf(Context context, Bundle mbundle) {
		if (mPayInterface == null)
			mPayInterface = this;

		Intent intent = new Intent();
		intent.setClass(context, PayTypeListActivity.class);
		intent.putExtras(mbundle);

		context.startActivity(intent);

	}

	/**
	 * Same as InitSelf, but starts the pad variant of the list activity.
	 */
	public void InitSelfForPad(Context context, Bundle mbundle) {
		if (mPayInterface == null)
			mPayInterface = this;

		Intent intent = new Intent();
		intent.setClass(context, PayTypeListActivityForPad.class);
		intent.putExtras(mbundle);

		context.startActivity(intent);
	}

	public static PayInterface getPayManager() {
		// Null until some instance is constructed.
		return mPayInterface;
	}

	public void ndLogout(Context context) {

	}

	/**
	 * If Pay91 is initialised, this enters the platform whether or not the user is logged in.
	 * Otherwise Init91Task runs with handler. That task ends with at most a login, not a platform
	 * entry, so the caller must enter again afterwards.
	 */
	public void NdEnterPlatf(int nFlag, Context context, Handler handler,
			int Appid, String T_KEY, String T_ID, int ApiType, Goods goods,
			long PUID, int CID) {

		if (mPayInterface == null)
			mPayInterface = this;

		if (InitTreaty.getPayManager().Isinit91Comm()) {
			Pay91.ndEnterPlatform(nFlag, context);

		} else {
			InitResoures.INSTANCE.setCurrActivity(context);
			new Init91Task((Activity) context, InitResoures.INSTANCE
					.findviewbystr("nskypayd_get_data_loading", "string"),
					InitResoures.INSTANCE.findviewbystr(
							"nskypayd_get_data_fail", "string"), goods, Appid,
					T_KEY, T_ID, ApiType, context, PUID, CID, handler)
					.execute(new Void[] { null });
		}

	}
	
	
	/**
	 * When Pay91 is initialised, or the cached id and key exist, this dispatches on do91Type at
	 * once. Only with no cached id and key does it hand appid, T_KEY, T_ID, apiType, type, code
	 * and do91Type to NoticeService.getStaticWord. In that path Flag is not forwarded.
	 */
	public void NdEnterPlatNew(Context context,int Flag, int appid, String T_KEY, String T_ID, int apiType, String type, String code, int do91Type){
		
		
		if (mPayInterface == null)
			mPayInterface = this;

		if (InitTreaty.getPayManager().Isinit91Comm()) {
			
			switch(do91Type){
			
			case Do91Type_EnterCenter:
				Pay91.ndEnterPlatform(Flag, context);
				break;
			case Do91Type_Update:
				 ndAppVersionUpdate(context);
				break;
			}
			
			
		}else{
			
			if (Pay91.isID_KeyEmpty()) {// 如果id和key为空
				InitResoures.INSTANCE.setCurrActivity(context);
				NoticeService.getStaticWord(context, appid, T_KEY, T_ID, apiType,
						type, code, do91Type);

			} else {//如果id和key不为空

				// The init result is ignored, and the dispatch below runs even if initialisation
				// returned 0.
				InitTreaty.getPayManager().initPayComm(PAYCOMM_91, context,
						Pay91.get91Id(), Pay91.get91Key());
				
				switch(do91Type){
				case Do91Type_EnterCenter:
					Pay91.ndEnterPlatform(Flag, context);
					break;
				case Do91Type_Update:
					 ndAppVersionUpdate(context);
					break;
				}
				
				
				
			}
			
			
			
		}
		
	}

	
	
	
	
	/**
	 * Unlike the ApiType overload, this enters the platform only when the user is logged in and
	 * otherwise starts a login. The Init91Task constructor used here leaves ApiType at 0.
	 */
	public void NdEnterPlatf(int nFlag, Context context, Handler handler,
			int Appid, String T_KEY, String T_ID, Goods goods, long PUID,
			int CID) {

		if (mPayInterface == null)
			mPayInterface = this;

		if (InitTreaty.getPayManager().Isinit91Comm()) {
			if (InitTreaty.getPayManager().isLogin_91())
				Pay91.ndEnterPlatform(nFlag, context);
			else
				InitTreaty.getPayManager().loginPayComm(PAYCOMM_91, context,
						handler);

		} else {
			InitResoures.INSTANCE.setCurrActivity(context);
			new Init91Task((Activity) context, InitResoures.INSTANCE
					.findviewbystr("nskypayd_get_data_loading", "string"),
					InitResoures.INSTANCE.findviewbystr(
							"nskypayd_get_data_fail", "string"), goods, Appid,
					T_KEY, T_ID, context, PUID, CID, handler)
					.execute(new Void[] { null });

		}

	}

	public void NdEnterCenterOf91(int nFlag, Context context) {
		// No initialisation or login check is made before entering.
		Pay91.ndEnterPlatform(nFlag, context);

	}

	public void destroy() {
		Pay91.destroy();
	}

	public void payAsyn_CNMM(Context mContext, String paycode, int count) {
		// count is forwarded unchanged with the pay code to PayCNMM.
		PayCNMM.checkAndOrder(mContext, paycode, count);

	}

	public void noticeIAP(Context context, Handler mhandler, String orderID,
			String PUID, String goodsid, String appleID, String paytype,
			String ordertype, String buynum, String total_fee) {
		// All order fields are passed through as strings, unchanged, to NoticeService.
		NoticeService.NoticeIAP(context, mhandler, orderID, PUID, goodsid,
				appleID, paytype, ordertype, buynum, total_fee);
	}

	/** pos初始化 **/
	public void initPOS(Context context) {
		PayPOS.initPos(context);
	}


	/****
	 * 
	 * @param id 91id
	 * @param key 91key
	 * 
	 */
	public void set91IdandKey(String id, String key) {
		// Init91Task calls this with a server id and key before initialising, which makes later
		// Pay91.isID_KeyEmpty() checks false.
		Pay91.set91IdandKey(id, key);
	}

}
