/*
 * Starts Alipay payments and interprets their results. Both pay methods turn a server order into
 * one signed string: the URL-decoded order info followed by a quoted sign parameter.
 * payAboutAlipay hands that string to PayManager, while payAboutAlipayAsyn passes it straight to
 * MobileSecurePayer with request code RQF_PAY. checkPay parses the result string carried in a
 * Message, checks both signature and status through ResultChecker, and reports success to
 * PayManager or shows an error dialog. It ends the progress indicators in a finally block.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvira.api.bean.Order;
import com.torvira.comm.pay.aplipay.util.AlixId;
import com.torvira.comm.pay.aplipay.util.MobileSecurePayHelper;
import com.torvira.comm.pay.aplipay.util.MobileSecurePayer;
import com.torvira.comm.pay.aplipay.util.ResultChecker;
import com.torvira.comm.util.initTreaty.InitTreaty;

import java.net.URLDecoder;

/**
 * 支付宝支付类.
 */
public class PayAlipay {
	/**
	 * 处理支付宝返回的支付结果
	 */
	public static void checkPay(Message msg,Activity act){
		// msg.obj must be a String. The cast sits outside the try, so a non-String obj throws
		// ClassCastException here, while a null obj fails later inside the try and is caught.
		String strRet = (String) msg.obj;
	
		try {
			// 截取结果中的memo字段
			String memo = "memo=";
			// Takes the text between memo= and ;result=. For "a;memo={x};result={y}", start is
			// 2+5=7 and end is 10, so memo is "{x}". If ;result= is missing, end is -1 and
			// substring throws, which the catch turns into the generic dialog.
			int imemoStart = strRet.indexOf("memo=");
			imemoStart+=memo.length();
	
			int imemoEnd=strRet.indexOf(";result=");
			memo=strRet.substring(imemoStart, imemoEnd);
			
			// 解析支付结果，需要对交易状态码和交易签名同时校验。
			ResultChecker resultChecker = new ResultChecker(strRet);
			int retVal = resultChecker.checkSign();
			
			int checkInt = resultChecker.getCheckInt();
			switch (checkInt) {
			case 9000:
				// Status 9000 alone is not enough: a checkSign result of 0 or 1 sends this case to
				// the error dialog instead of success.
				if ((1 == retVal) || (0 == retVal)) {
					AlertDialogManager.showDialog(1, null);
				} else if(resultChecker.isPayOk()){
					memo=memo.replace("{", "");
					memo=memo.replace("}", "");
					//支付结果为成功，这里是支付宝成功后通知
					InitTreaty.getPayManager().doCallbackisPay(1011, 
							OrderManager.getCurrOrder(1).getOrderId(), 1);
					act.finish();
				}
				break;
				
			default:
				// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
				memo=memo.replace("{", "");
				memo=memo.replace("}", "");
				String res = "";
				if(!"".equals(memo)){
					res="支付异常,"+memo;
				}else{
					res="支付异常";
				}
				//支付结果为异常
				AlertDialogManager.showDialog(1, res);
				break;
			}
	
		} catch (Exception e) {
			// 状态码处理异常
			e.printStackTrace();
			AlertDialogManager.showDialog(1, null);
		}finally{
			// Runs for every outcome once the cast above has succeeded, exceptions included, so
			// PayManager's progress state and the dialog are ended each time.
			InitTreaty.getPayManager().OverProgress();
			PayUtil.closeProgress();
		}
	}
	/**
	 * 支付宝支付
	 * @param context 上下文
	 * @param handler handler
	 * @param order
	 *            Order.
	 */
	public static void payAboutAlipay(Context context,Handler handler,Order order){
		//服务器出错时，订单为空结束方法
			if ((order != null)&&(order.getCode() == 1)) {
				// Both order info and signature must be non-empty; otherwise the same server-data
				// tip as for a bad order is shown.
				if ((TextUtils.isEmpty(order.getOrderInfo()) == false)
						&& (TextUtils.isEmpty(order.getOrderSign()) == false)) {
					/**
					 * 对订单信息进行URLDecode处理
					 * 还原订单里包含的特殊字符（如+，=,;等）
					 */
					String orderInfo = URLDecoder.decode(order.getOrderInfo());
					// For example, info a="1" with sign S becomes a="1"&sign="S".
					orderInfo += "&sign=\"" + order.getOrderSign() + "\"";
					InitTreaty.getPayManager().payAsyn_alipay(PayManager.PAYCOMM_ALIPAY, context, handler,null,orderInfo);
				} else {
					//返回错误或空数据
					PayUtil.showTip(context, "服务器数据错误！");
				}
			} else {
				PayUtil.showTip(context, "服务器数据错误！");
			}
	}
    /**
     * 异步支付宝支付接口
     * @param context
     * @param handler
     * @param order
     */
    public static void payAboutAlipayAsyn(Context context,Handler handler,Order order){
        //服务器出错时，订单为空结束方法
            if ((order != null)&&(order.getCode() == 1)) {
                // Unlike payAboutAlipay, empty order info or sign here returns without any tip.
                if ((TextUtils.isEmpty(order.getOrderInfo()) == false)
                        && (TextUtils.isEmpty(order.getOrderSign()) == false)) {
                    /**
                     * 对订单信息进行URLDecode处理
                     * 还原订单里包含的特殊字符（如+，=,;等）
                     */
                    String orderInfo = URLDecoder.decode(order.getOrderInfo());
                    orderInfo += "&sign=\"" + order.getOrderSign() + "\"";
                    MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
                    boolean isMobile_spExist = mspHelper.detectMobile_sp();
                    // Without the secure pay component, this method stops without showing anything
                    // itself.
                    if (!isMobile_spExist) {
                        return;
                    }

                    try {
                        MobileSecurePayer msp = new MobileSecurePayer();
                        // context must be an Activity; a failed cast throws inside the try and is
                        // shown as a toast. The wait dialog appears only when pay returns true.
                        boolean payresult=msp.pay(orderInfo, handler, AlixId.RQF_PAY, (Activity)context);
                        if(payresult){
                            PayUtil.showProgressDialog(context, "请稍等...");
                        }
                    } catch (Exception  e) {
                        e.printStackTrace();
                        Toast.makeText(context, "支付异常！", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                PayUtil.showTip(context, "服务器数据错误！");
            }
    }
	
}
