/*
 * Sends payment notices and fetches static-word settings from the server, each through a
 * LoadingDialog task whose doInBackground makes the server call and whose doStuffWithResult
 * handles the reply. The static entry points look up the loading and failure string resources by
 * name, build a task and execute it. Results reach callers as Message objects on the Handler
 * passed in. The id-and-key lookups store what they find in ImplKeyAndId or in the PayManager from
 * InitTreaty, where later calls read it. Every entry point except the update path passes its
 * Context on as an Activity.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.commplatform.NdCommplatform;
import com.torvira.api.Get2Api;
import com.torvira.api.Get2ApiImpl;
import com.torvira.api.bean.BaseModel;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Notice91;
import com.torvira.api.bean.Order;
import com.torvira.api.bean.StaticWord;
import com.torvira.api.bean.StaticWordItem;
import com.torvira.comm.pay.api.Api;
import com.torvira.comm.util.InitResoures;
import com.torvira.comm.util.initTreaty.InitTreaty;
import com.torvira.control.LoadingDialog;

/**
 * 通知服务端
 * 
 * */
public class NoticeService {

	/** mutimodel **/
	public static void NoticeMultimodel(Context context, GoodsInfo goodsinfo,
			Order order, Handler iHandler, String outid, String callBackStr) {
		new newTaskMultimodel((Activity) context, InitResoures.INSTANCE
				.findviewbystr("nskypayd_get_data_loading", "string"),
				InitResoures.INSTANCE.findviewbystr(
						"nskypayd_get_data_fail", "string"), goodsinfo,
				order, iHandler, outid, callBackStr).execute((Void) null);
	}

	/**
	 * Holds the order, goods and callback values until doInBackground sends the multimodel notice.
	 */
	public static class newTaskMultimodel extends
			LoadingDialog<Void, String> {
		GoodsInfo goodsinfo;
		Order order;
		Handler iHandler;
		String outid;
		String callBackStr;

		public newTaskMultimodel(Activity act, int loadingId, int failMesId,
				GoodsInfo goodsinfo, Order order, Handler iHandler,
				String outid, String callBackStr) {
			super(act, loadingId, failMesId);
			this.goodsinfo = goodsinfo;
			this.order = order;
			this.iHandler = iHandler;
			this.outid = outid;
			this.callBackStr = callBackStr;
		}

		@Override
		public String doInBackground(Void... arg0) {
			Get2Api server = Api.getApi();

			// Api.mappid becomes a string by concatenation with "", and the goods price fills two
			// price arguments. The remaining fields are sent as empty strings or the fixed "1".
			server.noticeMultimodel(Api.mappid + "", "",
					"", order.getOrderId(), outid, goodsinfo.getGoodsId() + "",
					"", "", goodsinfo.getPrice(), goodsinfo.getPrice(), "",
					"1", "", order.getAppKey3PL());

			return "";
		}

		@Override
		public void doStuffWithResult(String result) {
			// The reply from noticeMultimodel is not read, so the handler gets what 2001 with
			// callBackStr as obj after the call whatever its outcome.
			iHandler.obtainMessage(2001, callBackStr)
					.sendToTarget();
		}
	}

	/** 91 **/
	public static void Notice91(GoodsInfo goodsinfo, Order order,
			Context context, Handler mhandler) {
		new newTask91(
				(Activity) context,
				InitResoures.INSTANCE.findviewbystr(
						"nskypayd_get_data_loading", "string"),
				InitResoures.INSTANCE.findviewbystr(
						"nskypayd_get_data_fail", "string"), order, goodsinfo,
				mhandler).execute((Void) null);
	}

	/**
	 * Sends the notice with the third-party app id and key held by the order, then signals the
	 * handler with what 1003.
	 */
	public static class newTask91 extends LoadingDialog<Void, Order> {
		Order order;
		GoodsInfo goodsinfo;
		Handler mhandler;

		public newTask91(Activity act, int loadingId, int failMesId,
				Order order, GoodsInfo goodsinfo, Handler mhandler) {
			super(act, loadingId, failMesId);
			this.order = order;
			this.goodsinfo = goodsinfo;
			this.mhandler = mhandler;

		}

		@Override
		public Order doInBackground(Void... arg0) {
			Get2Api server = Api.getApi();
			// Unlike the multimodel notice, the app id here comes from order.getAppid3PL() rather
			// than Api.mappid.
			Notice91 notice91 = server.notice91(order.getAppid3PL(), "1",
					"", "", order.getOrderId(), "", goodsinfo.getGoodsId()
							+ "", "", "", goodsinfo.getPrice(),
					goodsinfo.getPrice(), "", "1", "",
					order.getAppKey3PL());

			String msg = "null";
			if (notice91 != null && notice91.getMsg() != null)
				msg = notice91.getMsg();
			return null;
		}

		@Override
		public void doStuffWithResult(Order result) {
			// arg2 is 2 here and 5 in newTaskIAP, which is the only difference between the two
			// messages. The result argument is not examined.
			Message mes = new Message();
			mes.what = 1003;
			mes.arg1 = 1;
			mes.arg2 = 2;
			mhandler.sendMessage(mes);
		}
	}

	/**  IAP **/
	public static void NoticeIAP(Context context, Handler mhandler,
			String orderID, String PUID, String goodsid, String appleID,
			String paytype, String ordertype, String buynum, String total_fee) {
		new newTaskIAP((Activity) context, InitResoures.INSTANCE
				.findviewbystr("nskypayd_get_data_loading", "string"),
				InitResoures.INSTANCE.findviewbystr(
						"nskypayd_get_data_fail", "string"), mhandler, orderID,
				PUID, goodsid, appleID, paytype, ordertype, buynum, total_fee)
				.execute((Void) null);
	}

	/**
	 * Forwards its eight string arguments unchanged to noticeIAP.
	 */
	public static class newTaskIAP extends LoadingDialog<Void, String> {
		Order order;
		GoodsInfo goodsinfo;
		Handler mhandler;
		String orderID;
		String PUID;
		String goodsid;
		String appleID;
		String paytype;
		String ordertype;
		String buynum;
		String total_fee;

		public newTaskIAP(Activity act, int loadingId, int failMesId,
				Handler mhandler, String orderID, String PUID, String goodsid,
				String appleID, String paytype, String ordertype,
				String buynum, String total_fee) {
			super(act, loadingId, failMesId);
			this.orderID = orderID;
			this.PUID = PUID;
			this.goodsid = goodsid;
			this.appleID = appleID;
			this.paytype = paytype;
			this.ordertype = ordertype;
			this.buynum = buynum;
			this.total_fee = total_fee;
			this.mhandler = mhandler;
		}

		@Override
		public String doInBackground(Void... arg0) {
			Get2Api server = Api.getApi();
			BaseModel baseModel = server.noticeIAP(orderID, PUID, goodsid,
					appleID, paytype, ordertype, buynum, total_fee);

			// Falls back to the literal text "null" when the reply or its message is missing, so
			// the result is never a Java null.
			String msg = "null";
			if (baseModel != null && baseModel.getMsg() != null)
				msg = baseModel.getMsg();
			return msg;
		}

		@Override
		public void doStuffWithResult(String result) {
			Message mes = new Message();
			mes.what = 1003;
			mes.arg1 = 1;
			mes.arg2 = 5;
			mhandler.sendMessage(mes);
		}
	}

	public static String AppId = "AppId";
	public static String fid = "fid";
	public static String cpId = "cpId";
	public static String cpKey = "cpKey";

	/** 多盟编号**/
	public static boolean setMultimodel_id_and_key(Activity act, Handler handler) {
		// Returns true only when a key is already stored. Otherwise it starts the fetch and
		// returns false at once, and the outcome arrives later as PayManager.GET_W3G_ST on the
		// handler.
		boolean ret = false;
		if (TextUtils.isEmpty(ImplKeyAndId.INSTANCE.getMultimodelKey())) {
			
			new getMultimodelIdAndKey(act, InitResoures.INSTANCE
					.findviewbystr("nskypayd_get_data_loading", "string"),
					InitResoures.INSTANCE.findviewbystr(
							"nskypayd_get_data_fail", "string"), handler)
					.execute((Void) null);
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * Fetches static-word group "2" with appid -1 and an empty code, and saves the entry coded
	 * multimodelkey into ImplKeyAndId.
	 */
	public static class getMultimodelIdAndKey extends
			LoadingDialog<Void, StaticWordItem> {
		private Context context;
		private Handler handler;
		private String type = "2";
		private String code = "";

		public getMultimodelIdAndKey(Activity activity, int loadingMesId,
				int loadFailMesId, Handler handler) {
			super(activity, loadingMesId, loadFailMesId);
			this.context = activity;
			this.handler = handler;
		}

		@Override
		public StaticWordItem doInBackground(Void... arg0) {
			Get2Api server = Api.getApi();
			return server.getstaticWord(type, -1, code);
		}

		@Override
		public void doStuffWithResult(StaticWordItem swItem) {
			int ret = 0;
			// A reply counts only when its code is 1 and its key is non-empty. Anything else,
			// including a null reply, leaves ret at 0.
			if (swItem != null && swItem.getCode() == 1
					&& !TextUtils.isEmpty(swItem.getKey())) {
				try {
					int length = swItem.getStaticWordItems().size();
					String cp_Id = "";
					String cp_Key = "";
					// Stops at the first entry coded multimodelkey, so a later duplicate is
					// ignored. An entry whose code is null throws here, is caught below and leaves
					// ret at 0.
					for (int i = 0; i < length; i++) {
						StaticWord sw = swItem.getStaticWordItems().get(i);
						if (sw != null) {
							if (sw.getCode().equals("multimodelkey")) {
								cp_Key = sw.getName();
								break;
							} 
						}
					}

					// An entry found with an empty name is treated the same as no entry, and
					// nothing is stored.
					if (!TextUtils.isEmpty(cp_Key)) {
						
						ImplKeyAndId.INSTANCE.setMultimodelKey(cp_Key);
						ret = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Sent whatever the outcome, with arg1 1 only when a key was stored and 0 otherwise.
			Message msg = new Message();
			msg.what = PayManager.GET_W3G_ST;
			msg.arg1 = ret;
			handler.sendMessage(msg);
		}
	}

	public static void getStaticWord(Context context, int appid,
			String T_KEY, String T_ID, int apiType, String type, String code,
			int do91Type) {
		// Do91Type_Update runs on a plain thread with no loading dialog and no Activity cast. Every
		// other value uses the dialog task, which needs an Activity.
		if (do91Type == PayManager.Do91Type_Update) {
			new Update91(context, appid, T_KEY, T_ID, apiType, type, code,
					do91Type).start();
		} else {
			new newTaskGetSW((Activity) context, InitResoures.INSTANCE
					.findviewbystr("nskypayd_get_data_loading", "string"),
					InitResoures.INSTANCE.findviewbystr(
							"nskypayd_get_data_fail", "string"), appid, T_KEY,
					T_ID, apiType, type, code, do91Type).execute((Void) null);
		}
	}

	/**
	 * Does the same lookup as newTaskGetSW but on its own thread and with no dialog. When both the
	 * 91id and 91key entries are present, it stores and initializes them and then acts on
	 * do91Type.
	 */
	public static class Update91 extends Thread {
		private Context context;
		private int appid;
		private String T_KEY;
		private String T_ID;
		private int apiType;
		private String type;
		private String code;
		private int do91Type;

		public Update91(Context context, int appid, String T_KEY, String T_ID,
				int apiType, String type, String code, int do91Type) {
			super();
			this.appid = appid;
			this.T_KEY = T_KEY;
			this.T_ID = T_ID;
			this.apiType = apiType;
			this.type = type;
			this.code = code;
			this.do91Type = do91Type;
			this.context = context;
		}

		@Override
		public void run() {
			super.run();
			// Builds and initializes its own Get2ApiImpl rather than using Api.getApi(), so the
			// call uses the appid, T_KEY, T_ID and apiType given to this object.
			Get2Api server = new Get2ApiImpl();
			server.ApiInitialization(appid, T_KEY, T_ID, apiType);
			StaticWordItem swItem = server.getstaticWord(type, appid, code);
			if (swItem != null && swItem.getCode() == 1
					&& !TextUtils.isEmpty(swItem.getKey())) {
				try {
					String jsonKey = swItem.getKey();
					int length = swItem.getStaticWordItems().size();
					String id_91 = "";
					String key_91 = "";
					// The loop does not stop early, so when an entry code repeats, the last one
					// wins. The multimodelkey loop keeps the first instead.
					for (int i = 0; i < length; i++) {
						StaticWord sw = swItem.getStaticWordItems().get(i);
						if (sw != null && sw.getCode().equals("91id")) {
							id_91 = sw.getName();
						} else if (sw != null
								&& sw.getCode().equals("91key")) {
							key_91 = sw.getName();
						}
					}

					// Both values must be non-empty. With only one of them found, nothing is
					// stored and no platform call is made.
					if (!TextUtils.isEmpty(id_91) && !TextUtils.isEmpty(key_91)) {
						InitTreaty.getPayManager().set91IdandKey(id_91, key_91);
						InitTreaty.getPayManager().initPayComm(
								PayManager.PAYCOMM_91, context, id_91, key_91);
						switch (do91Type) {
						// getStaticWord only starts this thread with Do91Type_Update, so this case
						// runs only when the class is built directly.
						case PayManager.Do91Type_EnterCenter:
							NdCommplatform.getInstance().ndEnterPlatform(
									1, context);
							break;
						case PayManager.Do91Type_Update:
							InitTreaty.getPayManager().ndAppVersionUpdate(
									context);
							break;
						default:
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Does the Update91 lookup behind a loading dialog. The fetch happens in doInBackground and
	 * the id and key handling in doStuffWithResult, with the same rules for which entries count.
	 */
	public static class newTaskGetSW extends LoadingDialog<Void, StaticWordItem> {
		private Context context;
		private String T_KEY;
		private String T_ID;
		private int apiType;
		private String type;
		private String code;
		private int appid;
		private int do91Type;

		public newTaskGetSW(Activity act, int loadingId, int failMesId,
				int appid, String T_KEY, String T_ID, int apiType, String type,
				String code, int do91Type) {
			super(act, loadingId, failMesId);
			this.context = act;
			this.appid = appid;
			this.T_KEY = T_KEY;
			this.T_ID = T_ID;
			this.apiType = apiType;
			this.type = type;
			this.code = code;
			this.do91Type = do91Type;
		}

		@Override
		public StaticWordItem doInBackground(Void... arg0) {
			// Like Update91, it builds its own Get2ApiImpl initialized with this task's values.
			Get2Api server = new Get2ApiImpl();
			server.ApiInitialization(appid, T_KEY, T_ID, apiType);
			return server.getstaticWord(type, appid, code);
		}

		@Override
		public void doStuffWithResult(StaticWordItem swItem) {
			if (swItem != null && swItem.getCode() == 1
					&& !TextUtils.isEmpty(swItem.getKey())) {
				try {
					String jsonKey = swItem.getKey();
					int length = swItem.getStaticWordItems().size();
					String id_91 = "";
					String key_91 = "";
					// Same last-wins scan as in Update91.
					for (int i = 0; i < length; i++) {
						StaticWord sw = swItem.getStaticWordItems().get(i);
						if (sw != null && sw.getCode().equals("91id")) {
							id_91 = sw.getName();
						} else if (sw != null
								&& sw.getCode().equals("91key")) {
							key_91 = sw.getName();
						}
					}

					if (!TextUtils.isEmpty(id_91) && !TextUtils.isEmpty(key_91)) {
						InitTreaty.getPayManager().set91IdandKey(id_91, key_91);
						InitTreaty.getPayManager().initPayComm(
								PayManager.PAYCOMM_91, context, id_91, key_91);
						// Do91Type_EnterCenter enters the platform, Do91Type_Update runs the version
						// update, and any other value only stores and initializes the id and key.
						switch (do91Type) {
						case PayManager.Do91Type_EnterCenter:
							NdCommplatform
									.getInstance()
									.ndEnterPlatform(
											1,
											context);
							break;
						case PayManager.Do91Type_Update:
							InitTreaty.getPayManager().ndAppVersionUpdate(
									context);
							break;
						default:
							break;
						}
					}
				} catch (Exception e) {
					// Errors are only printed. This task sends no handler message on any path, so
					// the caller gets no report of a failed lookup.
					e.printStackTrace();
				}
			}
		}
	}
	
}
