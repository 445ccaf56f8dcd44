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
	public void loginPayComm(int iscompanyid, Context mContext, Handler mHandler);
	public int initPayComm(int isSaveLogID, Context mContext, String account, String password);
	public void initPayCNMM(Context context, String ipapdid, String ipapkey,Handler handler);
	public void payAsyn_alipay(int alipayType, final Context context, Handler handler,ProgressDialog m_dialog , String orders);
	public void payAsyn_CNMM(Context context,  String Ordid, int type);
	public boolean isLogin_91();
	public void OverProgress();
	public void isPayCallback(PayIsPayedCommBackListenner listenner);

	public void doCallbackisPay(int code, String userid, int payType);
	public boolean isPaySuccess(final GoodsInfo info,final Order orders,final Context context, final Handler handler);
	public boolean intoTestType();
	public void InitSelf(Context context,Bundle savedInstanceState);
	public void InitSelfForPad(Context context, Bundle savedInstance);
	public void ndLogout(Context context);
	public void NdEnterPlatf(int mAmountFen,final Context context,final Handler mHandler,int productId,String productName,String biPrice,int iscompanyid,Goods mGoods,long orderId,int exchangeRate);
	public void NdEnterPlatf(int mAmountFen,final Context context,final Handler mHandler,int productId,String productName,String biPrice,Goods mGoods, long orderId,int exchangeRate);
	public void NdEnterPlatNew(Context context,int mAmountFen,int productId,String productName,String biPrice,int isComid,String companyid,String productsId,int exchangeRate);
	public void NdEnterCenterOf91(final int exchangeRate, final Context context);
	public void destroy();
	public void noticeIAP(Context context, Handler handler, String url, String orderId, String succRetUrl, String productID, String productName, String count, String succBackUrl, String failBackUrl);
	public void initPOS(Context context);
	public void set91IdandKey(String appid_fromdygame, String appkey_fromdygame);
	public void ndAppVersionUpdate(Context context);
	public void CheckNdVersion(Context context, int pid, String productName, String biPrice, int isComid, Goods mGoods, long orderId, int exchangeRate);
}
