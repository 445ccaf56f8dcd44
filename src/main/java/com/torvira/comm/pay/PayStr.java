/*
 * Holds the user-facing message and label constants of the pay screens and turns numeric pay-type
 * codes into display entries. creatPayStr reads a comma-separated list of codes from the bundle.
 * It rewrites each known code as its platform label, PLATFORM_S and the code, so
 * PayUtil.createPayList can split each entry on "@" into a name and an id. When nothing usable
 * remains, creatPayStr shows a tip, reports a cancel to the pay manager and finishes the screen.
 * getPayType maps a business type number to one of the PAYTYEP labels.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvira.comm.pay.code.PayCommCode;
import com.torvira.comm.util.initTreaty.InitTreaty;

public class PayStr {
    public static final String PAY_SUCC="支付成功";
    public static final String PAY_FAIL="支付异常";
    public static final String SURE="确定";
    public static final String CLUE="提示";
    public static final String WAITING="请稍等...";
    public static final String PAYCLUE="支付未完成，确定退出支付？";
    public static final String CANCLE="取消";
    public static final String LACKFIELD="服务器字段缺失！";
    public static final String SERVICEERROR="服务器数据错误！";
    public static final String SELECT_PAYTYPE="请选择一种支付方式";
    public static final String GOODSISNULL="商品信息为空!";
    public static final String OUTREACH_ID="外联商品ID为空！";
    public static final String PAYTYPE_ISNULL="支付平台为空！";
    public static final String N1CLUE="您取消登录91支付平台，是否继续支付？";
    public static final String GONOPAY91="继续支付";
    public static final String CANCLEPAY91="退出支付";
    public static final String INIT91Fail="应用App验证失败!";
    public static final String POSRESULD="银联支付返回有误！";
	public static final String POSRESULD_FAIL="支付失败或取消！";
	/**
	 * Empty string, passed as the text argument of the cancel callback in creatPayStr.
	 */
	public static final String EMPTY="";
	public static final String POSDATAGRAM_FAIL="报文验证错误！";
	public static final String PLATFORM_ALI="支付宝支付平台";
	public static final String PLATFORM_91="91支付平台";
	public static final String PLATFORM_CNMM="移动MM平台";
	public static final String PLATFORM_POS="银联支付平台";
	public static final String PLATFORM_W3G="沃3G平台";
    public static final String PLATFORM_DXSMS="移互支付";
	/**
	 * Separator between label and code in creatPayStr's entries. PayUtil.createPayList splits on
	 * the same "@" literal, so the two must stay equal.
	 */
	public static final String PLATFORM_S="@";
	public static final String PRICE_ERROR="数据错误!";
	public static final String PAYTYEP_ALL="所有";
    public static final String PAYTYEP_BUYCUT="买断";
    public static final String PAYTYEP_MONMENT="包月";
    public static final String PAYTYEP_BYONE="单次";
    public static final String PAYTYEP_DABAO="打包购买";
    public static final String NUMBER="输入手机号码";
    public static final String NET_ERROR="打开支付页面失败，请检查网络";
    public static final String NO_CLASS_FIND="not find curr pay jar! please down load frist";

    /**
     * 功能描述 : 把整形的 支付方式转化成字符型支付方式<br>
     */
	public static String creatPayStr(Bundle bundle,Context context){
        // Keeps only the codes that equal one of the six PayManager pay codes, in input order, and
        // a repeated code stays repeated. For input "x,y", where x is the text of PAYCOMM_ALIPAY
        // and y matches no code, the result is PLATFORM_ALI + "@" + PAYCOMM_ALIPAY alone. bundle
        // must be non-null.
        String paytype="";
        if(bundle.containsKey("PAY_INT_STR")){
            paytype  =bundle.getString("PAY_INT_STR");
        }
        // Any comma sends the value down the list path, even a single code followed by one comma,
        // because String.split drops the trailing empty piece.
        if(paytype.indexOf(",")!=-1){
            String[] tmp=paytype.split(",");
            paytype="";
            for (int i = 0; i < tmp.length; i++) {
                if(tmp[i].equals(String.valueOf(PayManager.PAYCOMM_ALIPAY))){
                    tmp[i]=PLATFORM_ALI +PLATFORM_S +PayManager.PAYCOMM_ALIPAY;
                }else if(tmp[i].equals(String.valueOf(PayManager.PAYCOMM_91))){
                    tmp[i]=PLATFORM_91 +PLATFORM_S +PayManager.PAYCOMM_91;
                }else if(tmp[i].equals(String.valueOf(PayManager.PAYCOMM_CNMM))){
                    tmp[i]=PLATFORM_CNMM +PLATFORM_S +PayManager.PAYCOMM_CNMM;
                }else if(tmp[i].equals(String.valueOf(PayManager.PAYCOMM_POS))){
                    tmp[i]=PLATFORM_POS +PLATFORM_S +PayManager.PAYCOMM_POS;
                }else if(tmp[i].equals(String.valueOf(PayManager.PAYCOMM_WO3G))){
                    tmp[i]=PLATFORM_W3G +PLATFORM_S +PayManager.PAYCOMM_WO3G;
                }else if(tmp[i].equals(String.valueOf(PayManager.PAYCOMM_DXSMS))){
                    tmp[i]=PLATFORM_DXSMS +PLATFORM_S +PayManager.PAYCOMM_DXSMS;
                }else{
                    // Unknown codes are skipped before the join, so they never leave a stray
                    // comma.
                    continue;
                }
                // The first kept entry goes in without a leading comma, and each later one is
                // joined with ",".
                if("".equals(paytype)){
                    paytype=tmp[i];
                }else{
                    paytype=paytype+","+tmp[i];
                }
            }
        }else{
            // A single known code is converted. Any other single value is dropped, as an unknown
            // code in a list is.
            if(paytype.equals(String.valueOf(PayManager.PAYCOMM_ALIPAY))){
                paytype=PLATFORM_ALI +PLATFORM_S +PayManager.PAYCOMM_ALIPAY;
            }else if(paytype.equals(String.valueOf(PayManager.PAYCOMM_91))){
                paytype=PLATFORM_91 +PLATFORM_S +PayManager.PAYCOMM_91;
            }else if(paytype.equals(String.valueOf(PayManager.PAYCOMM_CNMM))){
                paytype=PLATFORM_CNMM +PLATFORM_S +PayManager.PAYCOMM_CNMM;
            }else if(paytype.equals(String.valueOf(PayManager.PAYCOMM_POS))){
                paytype=PLATFORM_POS +PLATFORM_S +PayManager.PAYCOMM_POS;
            }else if(paytype.equals(String.valueOf(PayManager.PAYCOMM_WO3G))){
                paytype=PLATFORM_W3G +PLATFORM_S +PayManager.PAYCOMM_WO3G;
            }else if(paytype.equals(String.valueOf(PayManager.PAYCOMM_DXSMS))){
                paytype=PLATFORM_DXSMS +PLATFORM_S +PayManager.PAYCOMM_DXSMS;
            }else{
                paytype="";
            }
        }
        // An empty result ends the payment. This happens when the key is missing, the value is
        // empty, or no code in the list is known. The tip is shown, PAY_CANCLE and -1 go to the
        // pay manager, and the screen is finished, so context must be an Activity. The empty
        // string is still returned.
        if(TextUtils.isEmpty(paytype)){
            PayUtil.showTip(context, PAYTYPE_ISNULL);
            InitTreaty.getPayManager().doCallbackisPay(PayCommCode.PAY_CANCLE, EMPTY, -1);
            ((Activity)context).finish();
        }
        return paytype;
    }

    /**
     * 0 to 4 give PAYTYEP_ALL, PAYTYEP_BUYCUT, PAYTYEP_MONMENT, PAYTYEP_BYONE and PAYTYEP_DABAO in
     * that order. Any other number, negatives included, gets the fixed fallback label.
     */
    public static String getPayType(int type){
        String payStr = "";
        switch(type){
            case 0:
                payStr = PAYTYEP_ALL;
                break;
            case 1:
                payStr = PAYTYEP_BUYCUT;
                break;
            case 2:
                payStr = PAYTYEP_MONMENT;
                break;
            case 3:
                payStr = PAYTYEP_BYONE;
                break;
            case 4:
                payStr = PAYTYEP_DABAO;
                break;
            default:
                payStr ="无此业务";
        }

        return payStr;
    }

}
