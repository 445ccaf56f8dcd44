/*
 * Receives the billing SDK results that IAPListener posts as messages, shows them to the user as a
 * toast, tip or dialog, and passes a success flag on to the caller's handler. Initialization
 * results arrive as an Integer status code in obj. Billing results carry a 1/0 flag in arg1 and a
 * text in obj. Query and unsubscribe results only produce a dialog. The caller's handler gets
 * CNMM_INIT after initialization and what 1201 after every billing attempt, each with arg1 set to
 * 1 on success and 0 otherwise.
 */
package com.torvira.comm.pay.CNMM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torvira.comm.pay.PayManager;
import com.torvira.comm.pay.PayUtil;
import com.torvira.comm.util.InitResoures;

/**
 * IAPHandler 用于处理支付过程中的画面逻辑 
 * */
public class IAPHandler extends Handler {
	/**
	 * Typed as a Context but always an Activity, because the constructor accepts only an Activity;
	 * showDialog relies on this when it casts it back.
	 */
	private Context context;
	/**
	 * The caller's handler, which receives the CNMM_INIT and 1201 results passed on from here.
	 */
	private Handler mHandler;
	// 定义UI控制的消息
	/**
	 * 初始化完成
	 **/
	public static final int INIT_FINISH = 10000;
	/**
	 * 商品定购完成
	 **/
	public static final int BILL_FINISH = 10001;
	/**
	 * 商品查询完成
	 **/
	public static final int QUERY_FINISH = 10002;
	/**
	 * 商品退订完成
	 **/
	public static final int UNSUB_FINISH = 10003;

	/**
	 *支付处理类
	 **/
	public IAPHandler(Activity context,Handler handler) {
		// The no-argument Handler constructor binds to the looper of the thread that builds this
		// object, so messages are handled there; building it on the UI thread lets the toasts and
		// dialogs below touch views.
		super();
		this.context = context;
		mHandler=handler;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 初始化结果
		case INIT_FINISH:
			// obj holds the SDK status code, boxed as an Integer by IAPListener.onInitFinish; only
			// 100 counts as success, and any other code is shown in a toast before 0 is passed on.
			int code =(Integer)msg.obj;
			// CNMM_INIT：通知调用方支付SDK初始化结果，arg1为1表示成功
			if(code==100){
				mHandler.obtainMessage(PayManager.CNMM_INIT, 1, 0).sendToTarget();
			}else{
				initShow(String.valueOf(code));
				mHandler.obtainMessage(PayManager.CNMM_INIT, 0, 0).sendToTarget();				
			}
			break;

		case BILL_FINISH:
			// arg1 is 1 only for SDK codes 102 or 104; on failure the progress indicator is closed
			// here and the reason text is shown in a dialog instead of a tip.
			if(msg.arg1==1){
				PayUtil.showTip(context, (String) msg.obj);
			}else{
				PayUtil.closeProgress();
				showDialog("商品购买",(String) msg.obj);
			}
			// 1201：向调用方回调支付结果，arg1为1表示成功
			mHandler.obtainMessage(1201, msg.arg1, 0).sendToTarget();	
			break;

		case QUERY_FINISH:
			showDialog("已购商品查询",(String) msg.obj);
			PayUtil.closeProgress();
			break;
		case UNSUB_FINISH:
			showDialog("已购商品退订",(String) msg.obj);
			PayUtil.closeProgress();
			break;
		}
	}

	private void initShow(String result){
		Toast.makeText(context,"初始化："+ result, Toast.LENGTH_LONG).show();
	}
	public void showDialog(String title ,String message){
	    // Skips the dialog when there is no context or the Activity is finishing, so no window is
	    // attached to an Activity that is going away.
	    if(context==null||((Activity)context).isFinishing()) return;
	    
	    
	    // Registers this Activity with InitResoures before the icon lookup below resolves the
	    // drawable by its name.
	    InitResoures.INSTANCE.setCurrActivity(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setTitle(title);
	    builder.setIcon(context.getResources().getDrawable(InitResoures.INSTANCE.findviewbystr("nskypayd_infoicon","drawable")));	    
	    // A null message falls back to a fixed text, so the dialog is never blank.
	    builder.setMessage(message==null?"Undefined error":message);
	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.dismiss();
	        }
	    });
	    
	    builder.create().show();
	}
}
