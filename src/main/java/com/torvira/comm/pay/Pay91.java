/*
 * Wraps the 91 commplatform SDK (NdCommplatform) for one payment flow, keeping the app id, key and
 * init flag in static fields shared by all callers. payAbout91 is the entry point. It accepts only
 * an order with code 1, makes sure the platform is initialized through PayManager, and then either
 * starts login or builds an NdBuyInfo and calls payAsyn_91. Login, payment and background events
 * report back only through Message codes posted to the caller's Handler. isPaySuccess asks the
 * platform afterwards whether an order was paid, and destroy removes the background listener.
 */
package com.torvira.comm.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.util.initTreaty.InitTreaty;

/**
 * 91支付类
 */
public class Pay91 {
	/** CP转入的91id */
	private static String id91;
	/** CP转入的91key */
	private static String key91;

	/**
	 * 设置91参数
	 * 
	 * @param id
	 *            91参数id
	 * @param key
	 *            91参数key
	 */
	public static void set91IdandKey(String id, String key) {
		id91 = id;
		key91 = key;
	}

	/**
	 * Returns false only when both id91 and key91 are non-empty; a null or empty value in either
	 * field gives true.
	 */
	public static boolean isID_KeyEmpty() {
		if ((TextUtils.isEmpty(id91) == false)
				&& (TextUtils.isEmpty(key91) == false)) {
			return false;
		} else {
			return true;
		}
	}

	public static String get91Id() {
		return id91;
	}

	public static String get91Key() {
		return key91;
	}
	/**
	 * Any order without code 1 stops here and shows the order's own message, or a fixed text when
	 * the order is null. On the uninitialized path, initialization needs both 3PL fields
	 * non-empty. An init result of 0 shows a verification error, and only 1 goes on to login or
	 * payment.
	 */
	public static void payAbout91(Context context, Handler handler,Order morder) {
		if ((morder != null)&&( morder.getCode() == 1)) {
			if (InitTreaty.getPayManager().Isinit91Comm() == false) {
				if ((morder.getAppid3PL() != null)
						&& (false == morder.getAppid3PL().equals(""))
						&& (null != morder.getAppKey3PL())
						&& (false == morder.getAppKey3PL().equals(""))) {
					InitTreaty.getPayManager().set91IdandKey(
							morder.getAppid3PL(), morder.getAppKey3PL());
					int initok = InitTreaty.getPayManager().initPayComm(PayManager.PAYCOMM_91, context,
							morder.getAppid3PL(), morder.getAppKey3PL());
					if (initok == 0) {
						PayUtil.showTip(context, "应用App验证失败!");
					} else {
						if (initok == 1) {
							// When not logged in, this call only starts login and returns; no
							// payment is started in the same call.
							if (InitTreaty.getPayManager().isLogin_91() == false) {
								// 执行登陆
								InitTreaty.getPayManager().loginPayComm(PayManager.PAYCOMM_91, context,
										handler);

							} else {
								// The buy info combines the server order with the goods item
								// currently checked in GoodsManager.
								NdBuyInfo mnBuyinfo = PayUtil.creatBuyInfo(morder,
										GoodsManager.getCheckedGoodsInfo());
								// 调用支付接口
								payAsyn_91(context, handler, mnBuyinfo);
							}
						}
					}
				} else {
					PayUtil.showTip(context, "服务器字段缺失！");
				}
			} else {
				// Already initialized: this makes the same login-or-pay choice as above, without
				// reading or storing the 3PL id and key again.
				if (InitTreaty.getPayManager().isLogin_91() == false) {
					// 执行登陆
					InitTreaty.getPayManager().loginPayComm(PayManager.PAYCOMM_91, context, handler);

				} else {
					NdBuyInfo mnBuyinfo = PayUtil.creatBuyInfo(morder,
							GoodsManager.getCheckedGoodsInfo());
					// 调用支付接口
					payAsyn_91(context, handler, mnBuyinfo);
				}
			}

		} else {
			if(morder!=null){
			// 提示错误
				PayUtil.showTip(context,morder.getMes());
			}else{
				PayUtil.showTip(context, "91 pay Error");
			}
		}
	}

	/**
	 * 应用登录
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            handler
	 */
	public static void login(Context context, final Handler handler) {
		// Login runs asynchronously and its outcome reaches the caller only through handler. On
		// codes -12 and 0 the handler is used without a null check.
		NdCommplatform.getInstance().ndLogin(context,
				new NdMiscCallbackListener.OnLoginProcessListener() {
					// Only -12 and 0 post a message (CANCAL_LOGIN_91 and ISINIT_AND_LOGIN91). Any
					// other result posts nothing, so the handler gets no failure message.
					public void finishLoginProcess(int iResultCode) {
						String flag = "";
						switch (iResultCode) {
						case -12:
							flag = "取消登录！";
							Message meg = new Message();
							meg.what = PayManager.CANCAL_LOGIN_91;
							handler.sendMessage(meg);
							break;

						case 0:
							flag = "登录成功！";
							Message mes = new Message();
							mes.what = PayManager.ISINIT_AND_LOGIN91;
							handler.sendMessage(mes);
							// 成功登陆后回调
							break;

						default:
							flag = "登录失败！";
							break;
						}
					}
				});
	}

	/**
	 * Set to true only when the SDK's initial call returns 0, and never set back to false after
	 * that in this class.
	 */
	private static boolean init91App = false;

	// 判断是否已经初始化
	public static boolean isInit() {
		return init91App;
	}

	/**
	 * 91初始化
	 * 
	 * @param context
	 *            上下文
	 * @param Appid
	 *            91的APPid
	 * @param Appkey
	 *            91的Appkey
	 * @return 初始化成功返回1，否则返回0
	 */
	public static int initPayComm(Context context, String Appid, String Appkey) {
		// Returns 1 only for a fresh successful init. Once init91App is true, the SDK is not
		// called again and 0 is returned. An SDK result of -1, or any other non-zero value, also
		// gives 0 and leaves the flag false.
		int initResult = 0;
		if (init91App == false) {
			NdAppInfo mndappinfo = new NdAppInfo();
			// Appid must be a decimal integer string; otherwise Integer.valueOf throws
			// NumberFormatException, which propagates to the caller.
			mndappinfo.setAppId(Integer.valueOf(Appid));
			mndappinfo.setAppKey(Appkey);
			mndappinfo.setCtx(context.getApplicationContext());
			int flag = NdCommplatform.getInstance().initial(0, mndappinfo);
			switch (flag) {
			case -1:
				init91App = false;
				initResult = 0;
				break;

			case 0:
				init91App = true;
				initResult = 1;
				break;

			default:
				break;
			}
		}
		return initResult;
	}

	// 查看是否已经登录
	public static boolean isLogin() {
		return NdCommplatform.getInstance().isLogined();
	}

	/**
	 * 调用91支付
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            handler
	 * @param order
	 *            支付单
	 * @return 支付接口的返回值
	 */
	public static int payAsyn_91(Context context, final Handler handler,
			NdBuyInfo order) {
		// The background listener is set before payment starts. The pay callback ignores its code,
		// so the caller learns the end only from message OUT_OF_91APP_LISNET.
		// 平台后台事件
		platformBackground(handler);
		// Returns the SDK's immediate code from starting the pay flow, not the outcome of the
		// payment.
		return NdCommplatform.getInstance().ndUniPayAsyn(order, context,
				new NdMiscCallbackListener.OnPayProcessListener() {
					public void finishPayProcess(int code) {
					}
				});
	}

	/**
	 * Replaces any earlier background listener. With a null handler the event is ignored entirely,
	 * so the progress dialog is not closed either.
	 */
	private static void platformBackground(final Handler handler) {
		NdCommplatform.getInstance().setOnPlatformBackground(
				new NdMiscCallbackListener.OnPlatformBackground() {
					public void onPlatformBackground() {
						if (handler != null) {
							Message meg = new Message();
							meg.what = PayManager.OUT_OF_91APP_LISNET;
							handler.sendMessage(meg);
							PayUtil.closeProgress();
						}
					}
				});
	}

	/**
	 * 版本更新
	 * 
	 * @param context
	 *            上下文
	 */
	public static void ndAppVersionUpdate(final Context context) {
		// Shows toasts only for failures. A non-zero responseCode means the update check itself
		// failed. With code 0, values 1 and 4 show specific errors and any other value shows
		// nothing.
		NdCommplatform.getInstance().ndAppVersionUpdate(context,
				new NdCallbackListener<Integer>() {
					@Override
					public void callback(int responseCode, Integer t) {
						if (responseCode == 0) {
							switch (t) {
							case 1:
								Toast.makeText(context, "更新失败,未装SD卡！",
										Toast.LENGTH_LONG).show();
								break;
							case 4:
								Toast.makeText(context, "更新失败,新版本检测失败!",
										Toast.LENGTH_LONG).show();
								break;
							default:
								break;
							}
						} else {
							// 获取数据失败
							Toast.makeText(context, "网络异常或者服务端出错",
									Toast.LENGTH_LONG).show();
						}

					}
				});
	}

	/**
	 * 查看是否支付成功
	 * 
	 * @param goodsinfo
	 *            支付的商品
	 * @param order
	 *            生成的订单
	 * @param context
	 *            上下文
	 * @param mhandler
	 *            handler
	 */
	public static void isPaySuccess(final GoodsInfo goodsinfo,
			final Order order, final Context context, final Handler mhandler) {
		// Only responseCode 0 with result true leads to NoticeService.Notice91. A false result and
		// any non-zero code both post what 1003, arg1 2, arg2 2 to mhandler, so the caller sees
		// those two cases the same way.
		NdCommplatform.getInstance().ndCheckPaySuccess(order.getOrderId(),
				context, new NdCallbackListener<Boolean>() {
					@Override
					public void callback(int responseCode, Boolean result) {
						switch (responseCode) {
						case 0:
							if (result) {
								NoticeService.Notice91(goodsinfo, order,
										context, mhandler);
							} else {
								Message mes = new Message();
								mes.what = 1003;
								mes.arg1 = 2;
								mes.arg2 = 2;
								mhandler.sendMessage(mes);
							}
							break;
						default:
							Message mes = new Message();
							mes.what = 1003;
							mes.arg1 = 2;
							mes.arg2 = 2;
							mhandler.sendMessage(mes);
							break;
						}
					}
				});
	}

	/**
	 * 进入91平台
	 * 
	 * @param nFlag
	 * @param context
	 *            上下文
	 */
	public static void ndEnterPlatform(int nFlag, Context context) {
		NdCommplatform.getInstance().ndEnterPlatform(nFlag, context);
	}

	/**
	 * Clears the listener set by payAsyn_91, so later background events post nothing; init91App
	 * and the stored id and key stay as they are.
	 */
	public static void destroy() {
		NdCommplatform.getInstance().setOnPlatformBackground(null);
	}
}
