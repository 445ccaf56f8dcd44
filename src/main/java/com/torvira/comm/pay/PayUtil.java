/*
 * Static helpers shared by the pay screens. They show toasts and one shared progress dialog, build
 * a purchase record from an order and its goods, and turn creatPayStr's "label@code" list into
 * GoodsType rows for the pay-type list. Init registers the current activity and then initializes
 * the API, message, goods, order and dialog managers from the bundle. A phone number is saved to
 * and read from SharedPreferences.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.nd.commplatform.entry.NdBuyInfo;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.bean.GoodsType;
import com.torvira.comm.pay.api.Api;
import com.torvira.comm.util.InitResoures;

import java.util.ArrayList;

public class PayUtil {
    public static final String MB_SHARE = "MobileNumber_share";
    /**
     * One progress dialog is shared by every caller. It keeps the Context it was built with until
     * closeProgress drops it.
     */
    private static ProgressDialog mProgress = null;
    /**
     * Parsed entries of the last createPayList call, kept between calls.
     */
    private static String[] types;

    /**
     * 功能描述 : 自定义提示<br>
     */
    public static void showTip(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null or empty text shows nothing, unlike the resource-id overload.
     */
    public static void showTip(Context context,String str){
    	if(!TextUtils.isEmpty(str))
    		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
    /**
     * Dismisses and forgets the shared dialog, so the next showProgressDialog builds a new one for
     * its own Context. If dismiss throws, the exception is printed and the field stays set.
     */
    public static void closeProgress(){
        try{
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * mContext must be an Activity because of the casts. An existing dialog is reused and only its
     * message changes, even when mContext is a different Activity. Nothing is shown while the
     * Activity is finishing.
     */
    public static void showProgressDialog(Context mContext ,String tip){
        if (mContext != null) {
            if (!((Activity) mContext).isFinishing()) {
                if (mProgress == null) {
                    mProgress = new ProgressDialog(mContext);
                    mProgress.setIndeterminate(true);
                    mProgress.setCancelable(true);
                    mProgress.setMessage(tip);
                } else {
                    mProgress.setMessage(tip);
                }
                if (!mProgress.isShowing()) {
                    if (!((Activity) mContext).isFinishing()) {
                        mProgress.show();
                    }
                }
            }
        }
    }

    /**
     * 功能描述 : 拼装  bayinfo <br>
     */
    public static NdBuyInfo creatBuyInfo(Order order,GoodsInfo goodsinfo){
        // Builds a record for one unit: the serial is the order id, the product id is the goods id
        // as text, and both price fields come from the goods price string. A null price becomes 0,
        // and a non-numeric one makes Float.valueOf throw NumberFormatException.
        NdBuyInfo ndbuyInfo = new NdBuyInfo();
        ndbuyInfo.setSerial(order.getOrderId());
        ndbuyInfo.setProductId(String.valueOf(goodsinfo.getGoodsId()));
        String price=goodsinfo.getPrice();
        ndbuyInfo.setProductName(goodsinfo.getName());
        ndbuyInfo.setProductPrice(price==null?0f:Float.valueOf(price));
        ndbuyInfo.setCount(1);
        ndbuyInfo.setProductOrginalPrice(price == null ? 0f : Float.valueOf(price));
        return ndbuyInfo;
    }
    /**
     * 功能描述 : 组装 所有支付方式的type<br>
     *
     * @param paytypeStr
     * @return
     */
    public static ArrayList<GoodsType> createPayList(String paytypeStr){
     	// Each entry must look like label@number, as creatPayStr writes them, or the index and
     	// Integer.parseInt fail. For "A@1,B@2,C@3" the first GoodsType gets haveTop and selected,
     	// the third gets kong, and all three get the same price.
     	ArrayList<GoodsType> types_list =  new ArrayList<GoodsType>();
        if(paytypeStr!=null){
        	if(paytypeStr.indexOf(",")!=-1){
        		types = paytypeStr.split(",");
        	}else{
        		types = new String[1];
        		types[0]=paytypeStr;
        	}
        }
    	if(types!=null){
            int i = 0;
            boolean ishave = true;
            int size = types.length;
            for (String type : types) {
                GoodsType gt = new GoodsType();
                String[] tmp = type.split("@");
                gt.setType(tmp[0]);
                gt.setTypeId(Integer.parseInt(tmp[1]));

                if (ishave) {
                    gt.setHaveTop(true);
                    ishave = false;
                } else {
                    gt.setHaveTop(false);
                }
                if (i == size - 1) {
                    gt.setKong(true);
                } else if (i < size) {
                    gt.setKong(false);
                }
                if (i == 0)
                    gt.setSelected(true);
                // The price comes from the checked goods, not from the entry. It is "￥" plus that
                // price, or PRICE_ERROR when there is no checked goods or its price is null or
                // empty.
                GoodsInfo goodsinfo = GoodsManager.getCheckedGoodsInfo();
                if (goodsinfo != null && goodsinfo.getPrice() != null && !goodsinfo.getPrice().equals("")) {
                    gt.setPrice("￥" + goodsinfo.getPrice());
                } else {
                    gt.setPrice(PayStr.PRICE_ERROR);
                }
                i = i + 1;
                types_list.add(gt);
            }
    	}
        return types_list;
    }

    public static int getCurrWeith(Activity act) {
        WindowManager manager = (WindowManager) act.getSystemService(
                Context.WINDOW_SERVICE);
        // Width in pixels of the Activity's default display.
        return manager.getDefaultDisplay().getWidth();
    }


    public static void UnInitInfos() {
        GoodsManager.UnInitInfos();
    }

    public static int getDate(){
       // Resource id looked up by name among string resources through InitResoures.
       return InitResoures.INSTANCE.findviewbystr("nskypayd_get_data_loading", "string");
    }

    public static int getDateFail(){
        return InitResoures.INSTANCE.findviewbystr("nskypayd_get_data_fail", "string");
    }

    /**
     * 所有初始化的洗操作
     * @param activity
     * @param bundle
     */
    public static void Init(Activity activity,Bundle bundle,Handler miHandler){
    	// The current activity is registered before the managers are initialized with the bundle.
    	InitResoures.INSTANCE.setCurrActivity(activity);
        Api.init(bundle);
        MsgManager.init(activity, miHandler);
        GoodsManager.init(bundle,activity);
        OrderManager.init(bundle);
        AlertDialogManager.init(activity);
    }
    
    public static void Init(Activity activity,Bundle bundle){
    	// The no-argument Handler binds to the calling thread's Looper, so this overload must run
    	// on a thread that has one, such as the main thread. Every message goes to
    	// MsgManager.handMsg.
    	Handler iHandler = new Handler(){
	        public void handleMessage(Message msg){
	          MsgManager.handMsg(msg);
	          super.handleMessage(msg);
	        }
	      };
	      Init(activity,bundle,iHandler);
    }
    
    /**
     * 保存手机号
     * @param mContext
     * @param mobileNumber
     */
    public static void SaveMobileNumber(Context mContext,String mobileNumber){
    	if (mContext != null&&!TextUtils.isEmpty(mobileNumber)){
			// The preferences file and the key are both MB_SHARE, opened in mode 0 (private), and
			// commit writes synchronously. An empty number is not saved, so an earlier one stays.
			SharedPreferences mSharedPreferences = mContext.getSharedPreferences(MB_SHARE, 0);
			mSharedPreferences.edit().putString(MB_SHARE, mobileNumber).commit();
		}
    }
    
    /**
     * 得到手机号
     * @param mContext
     * @return
     */
    public static String getMobileNumber(Context mContext){
    	String mobile = new String();
    	if (mContext != null) {
			SharedPreferences mSharedPreferences = mContext.getSharedPreferences(MB_SHARE, 0);
			// Returns an empty string when no number was saved or mContext is null.
			mobile = mSharedPreferences.getString(MB_SHARE, "");
	    }
    	return mobile;
    }

 }
