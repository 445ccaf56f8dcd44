/*
 * Receives the result of a multimode billing payment and passes it on. A failure goes to the
 * handler as a PAY_WO3G_FAIL message. A success goes to NoticeService with the goods, order,
 * handler and out id given to the constructor.
 */
package com.torvira.comm.pay;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.infinit.MultimodeBilling.network.UpdateBalance;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Order;

public class PayWo3Gimpl implements UpdateBalance{
	
	private Context context;
	private String outid;
	Order order;
	Handler iHandler;
	GoodsInfo goodsinfo;
	
	public PayWo3Gimpl(Context context, GoodsInfo goodsinfo, Order order, Handler handler, String outid) {
		super();
		this.context = context;
		this.goodsinfo=goodsinfo;
		this.order=order;
		this.iHandler=handler;
		this.outid=outid;
	}

	/**
	 * Sets only the context. Both callbacks read iHandler, and success also reads goodsinfo, order
	 * and outid, so these callbacks need the five-argument constructor.
	 */
	public PayWo3Gimpl(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * 支付失败回调
	 */
	public void getUpdateBalanceFailed(String message) {
		if(message == null || message.equals("")){
			message = PayStr.PAY_FAIL;
		}
		// Message PAY_WO3G_FAIL carries the failure text, and an empty text becomes PAY_FAIL.
		iHandler.obtainMessage(PayManager.PAY_WO3G_FAIL, message).sendToTarget();		
	}
	/**
	 * 支付成功回调
	 */
	public void getUpdateBalanceSucess(String balance, String YE,
			String consumePrice) {
        /**支付成功，通知服务器*/
        String result = balance;
        // The balance text is passed on as the result, and a null or empty one becomes PAY_SUCC.
        if(TextUtils.isEmpty(result)){
			result=PayStr.PAY_SUCC;
		}
        NoticeService.NoticeMultimodel(context,goodsinfo,order,iHandler,outid,result);
  		
	}
	

}
