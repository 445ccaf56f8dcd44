/*
 * Declares what a payment manager offers: setting up and logging in to the supported channels,
 * starting payments, reporting results and tearing down. PayDXSMS reaches an implementation
 * through InitTreaty.getPayManager() and calls only doCallbackisPay on it.
 */
package com.torvira.comm.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.torvira.api.bean.Goods;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.pay.interfaces.PayIsPayedCommBackListenner;

/**
 * 
 * @title  统一支付接口
 */
public interface PayInterface {
	public boolean Isinit91Comm();	
	public void loginPayComm(int paytype, Context mContext, Handler mHandler);
	public int initPayComm(int paytype, Context mContext, String appid, String appkey);
	public void initPayCNMM(Context context, String appid, String appkey,Handler handler);
	public void payAsyn_alipay(int alipayType, final Context context, Handler handler,ProgressDialog m_dialog , String orderInfo);
	public void payAsyn_CNMM(Context context,  String paycode, int count);
	public boolean isLogin_91();
	public void OverProgress();
	public void isPayCallback(PayIsPayedCommBackListenner listenner);

	/**
	 * PayDXSMS calls this with code 1018 for result codes 0 and 1 and with 1016 for codes 2 and 3.
	 * It always passes the order id from OrderManager's slot 9 and pay type 9.
	 */
	public void doCallbackisPay(int code, String orderId, int payType);
	public boolean isPaySuccess(final GoodsInfo info,final Order orders,final Context context, final Handler handler);
	public boolean intoTestType();
	public void InitSelf(Context context,Bundle bundle);
	public void InitSelfForPad(Context context, Bundle bundle);
	public void ndLogout(Context context);
	/**
	 * Two overloads exist, and this one carries an extra apiType argument before mGoods.
	 */
	public void NdEnterPlatf(int nFlag,final Context context,final Handler mHandler,int appid,String T_KEY,String T_ID,int apiType,Goods mGoods,long PUID,int CID);
	public void NdEnterPlatf(int nFlag,final Context context,final Handler mHandler,int appid,String T_KEY,String T_ID,Goods mGoods, long PUID,int CID);
	public void NdEnterPlatNew(Context context,int nFlag,int appid,String T_KEY,String T_ID,int apiType,String type,String code,int do91Type);
	public void NdEnterCenterOf91(final int nFlag, final Context context);
	public void destroy();
	public void noticeIAP(Context context, Handler handler, String orderID, String PUID, String goodsid, String appleID, String paytype, String ordertype, String buynum, String total_fee);
	public void initPOS(Context context);
	public void set91IdandKey(String appid_fromdygame, String appkey_fromdygame);
	public void ndAppVersionUpdate(Context context);
	/**
	 * Takes the same parameters as the apiType overload of NdEnterPlatf, minus nFlag and mHandler.
	 */
	public void CheckNdVersion(Context context, int appid, String T_KEY, String T_ID, int apiType, Goods mGoods, long PUID, int CID);
}
