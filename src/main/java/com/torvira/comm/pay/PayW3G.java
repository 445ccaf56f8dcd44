/*
 * Starts a payment through the multimode billing plugin. doPayWo3G uses the checked goods info, or
 * else the first one, and looks for its out entry of type PAYCOMM_WO3G. It stores that entry's out
 * id and pay type in static fields. It then either reuses an order already held by OrderManager
 * for that type or asks OrderManager to fetch one. payAboutWo3G takes an order, checks its code
 * and starts the plugin with a PayWo3Gimpl callback.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.infinit.MultimodeBilling.MutimodeBillingPulgin;
import com.infinit.MultimodeBilling.network.UpdateBalance;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.GoodsOutInfo;
import com.torvira.api.bean.Order;

import java.util.ArrayList;

public class PayW3G {
	
	
	/**
	 * Set from the PAYCOMM_WO3G out entry chosen in doPayWo3G.
	 */
	public static String mOutId;
    /**
     * Pay type of the chosen out entry. It equals PAYCOMM_WO3G whenever set, since only such
     * entries are taken.
     */
    public static int mPayType;
    
    public static void payAboutWo3G(Context context,Handler handler,final Order order, String outid) {
    	// Closes the progress dialog first, including the one doPayWo3G shows just before calling
    	// here.
    	PayUtil.closeProgress();
    	// Only an order with code 1 starts the plugin. A null order or any other code shows
    	// SERVICEERROR. context must be an Activity.
    	if(order!=null&&order.getCode()== 1){
    		UpdateBalance updateBalance=new PayWo3Gimpl(context, GoodsManager.getCheckedGoodsInfo(), order, handler, outid);
	    	// The plugin gets the out id, the multimode key from ImplKeyAndId, false, the
	    	// activity, the callback and the screen width from PayUtil.getCurrWeith.
	    	MutimodeBillingPulgin.getInstance().init(outid, ImplKeyAndId.INSTANCE.getMultimodelKey(), false, (Activity) context,updateBalance,PayUtil.getCurrWeith((Activity) context));
        }else{
        	PayUtil.showTip(context, PayStr.SERVICEERROR);
        }
    }
    
    /**
     * 功能描述 : 执行支付<br>
     */
    public static void doPayWo3G(final Context mContext,final Handler handler) {
        // Missing goods show GOODSISNULL and return without closing the progress dialog.
        if (GoodsManager.getGoods() == null) {
            PayUtil.showTip(mContext, PayStr.GOODSISNULL);
            return;
        }else{
        	GoodsInfo goodsinfo = GoodsManager.getCheckedGoodsInfo();
            if(goodsinfo == null && GoodsManager.getGoods().getGoodsInfo() != null
                    && GoodsManager.getGoods().getGoodsInfo().size() > 0){
                // With no checked goods, the first goods info is used when there is one.
                goodsinfo = GoodsManager.getGoods().getGoodsInfo().get(0);
            }
            if (goodsinfo != null && goodsinfo.getOutlist()!= null&&goodsinfo.getOutlist().size()!=0 ) {
            	ArrayList<GoodsOutInfo> goodsoutInfo = goodsinfo.getOutlist();
            	boolean findoutId=false;
            	for (int j = 0; j < goodsoutInfo.size(); j++) {
                    // PAYCOMM_WO3G is the code PayStr.creatPayStr labels PLATFORM_W3G. Only the
                    // first such entry is used, because of the break below.
                    if(PayManager.PAYCOMM_WO3G == goodsoutInfo.get(j).getPayType()){
                    	findoutId=true;
                    	// A matching entry with a null or empty out id stops the payment with
                    	// OUTREACH_ID.
                    	if(goodsoutInfo.get(j).getOutid() !=null&&!goodsoutInfo.get(j).getOutid().equals("")){
                    		mOutId=goodsoutInfo.get(j).getOutid();
                            mPayType=goodsoutInfo.get(j).getPayType();
                            // An order already fetched for PAYCOMM_WO3G is reused. Otherwise
                            // OrderManager requests one.
                            if(OrderManager.getCurrOrder(PayManager.PAYCOMM_WO3G)!=null){//已请求过订单信息，直接使用
                                PayUtil.showProgressDialog(mContext, PayStr.WAITING);
                                payAboutWo3G(mContext,handler, OrderManager.getCurrOrder(PayManager.PAYCOMM_WO3G), mOutId);
                    		}else{//未请求过订单信息，需要接口请求
                    			OrderManager.getOrder(mContext, handler,goodsinfo, PayManager.PAYCOMM_WO3G);
                    		}
                    	}else{
                            PayUtil.closeProgress();
                            PayUtil.showTip(mContext, PayStr.OUTREACH_ID);
                    	}
                    	break;
                    }
                }
            	// The goods have out entries but none of type PAYCOMM_WO3G.
            	if(!findoutId){
                    PayUtil.closeProgress();
                    PayUtil.showTip(mContext, PayStr.OUTREACH_ID);
            	}
            }else {
                // No goods info, or an empty out list, ends the same way.
                PayUtil.closeProgress();
                PayUtil.showTip(mContext, PayStr.OUTREACH_ID);
            }
        }

	}

}
