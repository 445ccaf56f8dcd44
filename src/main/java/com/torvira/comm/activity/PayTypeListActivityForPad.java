/*
 * Runs the pad-sized pay dialog: a pay-type list, close and pay buttons, and the checked goods'
 * name and synopsis. Unlike the phone screen, it sets up Api, MsgManager, GoodsManager,
 * OrderManager and AlertDialogManager itself from the intent extras. It also owns the Handler
 * whose messages go to MsgManager.handMsg. onCreate builds that Handler before init, because
 * MsgManager.init receives it. The list has no header or footer, so the pay button reads the
 * selection straight from PayTypeAdapterForPad and keeps the chosen type in isPayType for the exit
 * dialog.
 */
package com.torvira.comm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvira.api.bean.GoodsInfo;
import com.torvira.comm.activity.adapter.PayTypeAdapterForPad;
import com.torvira.comm.bean.GoodsType;
import com.torvira.comm.pay.AlertDialogManager;
import com.torvira.comm.pay.ClassFeflect;
import com.torvira.comm.pay.GoodsManager;
import com.torvira.comm.pay.MsgManager;
import com.torvira.comm.pay.OrderManager;
import com.torvira.comm.pay.PayManager;
import com.torvira.comm.pay.PayPOS;
import com.torvira.comm.pay.PayStr;
import com.torvira.comm.pay.PayUtil;
import com.torvira.comm.pay.api.Api;
import com.torvira.comm.util.InitResoures;

import java.util.ArrayList;
import java.util.HashMap;

public class PayTypeListActivityForPad extends Activity
{
	private Activity INSTANCE;
	private RadioGroup mradiogroupType;
	private ListView paylist;
	private ImageView truepay;
	private ImageView back;
	private TextView GoodsName;
	private TextView GoodsSynopsis;
	
	private Handler iHandler;
	
	/**
	 * Maps a radio button's view id to the GoodsInfo it stands for; createPaytype fills it.
	 */
	HashMap<Integer,GoodsInfo> radiobuttonInfo = new HashMap<Integer,GoodsInfo>();
	private String paytypeStr;//接收的支付方式集合
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		
		InitResoures.INSTANCE.setCurrActivity(this);
		setContentView(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_dialog", "layout"));
				
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		addHandler();
		init(bundle);//接收参数初始化相关实体类
		// Stops here if any init step finished the activity, so no views are looked up on a
		// closing screen.
		if (isFinishing()) return;
		addControlEvent();
		
	}
	
	/**
	 * 接收参数初始化相关实体类
	 * @param bundle
	 */
	private void init(Bundle bundle){
		// Every manager is set from the same extras. MsgManager must get iHandler, which
		// addHandler has already created.
		Api.init(bundle);
		MsgManager.init(INSTANCE, iHandler);
		GoodsManager.init(bundle, INSTANCE);
		OrderManager.init(bundle);
		analyticPayType(bundle);//支付方式集合
		AlertDialogManager.init(INSTANCE);
	}
	
	/**
	 * 创建支付方式集合
	 * @param bundle
	 */
	private void analyticPayType(Bundle bundle){
		paytypeStr=PayStr.creatPayStr(bundle, INSTANCE);
	}
	
	
    private void addHandler() {
        iHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
               
            	// Each message goes to MsgManager first, then to the base Handler, whose
            	// handleMessage does nothing.
            	MsgManager.handMsg(msg);
                super.handleMessage(msg);
            }
        };
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		if(ClassFeflect.isExist(PayManager.PAYCOMM_POS)){
			PayPOS.XMLResult(INSTANCE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void addControlEvent(){
		paylist = (ListView)findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_payTypeList", "id"));
		paylist.setDividerHeight(0);
		
		createRadiotype();
		
		truepay=(ImageView) findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_nskypayd_pad_btnPay", "id"));		
		truepay.setOnClickListener(new payOnclickListener());
		
		back=(ImageView)findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_btnClose", "id"));
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialogManager.showDialog(AlertDialogManager.FINISH_PAY, "支付未完成，确定退出支付？", isPayType);
			}
		});
		
		GoodsName=(TextView)findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_goodName", "id"));
		GoodsSynopsis=(TextView)findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_goodDescr", "id"));
		
		// Runs after both text views are found, because showGoodsInfo writes to them.
		showGoodsInfo();
	}
	
	private void showGoodsInfo() {
		if(GoodsManager.getGoods()!=null)
		{
			GoodsInfo currGoodsInfo=GoodsManager.getCheckedGoodsInfo();
			// Each field falls back to 数据错误！ on its own when the checked GoodsInfo is null or that
			// field is empty. With no goods at all, the layout's text is kept.
			String GoodName="数据错误！" ,GoodSynopsis="数据错误！";
			if(currGoodsInfo!=null&&!TextUtils.isEmpty(currGoodsInfo.getName())){
				GoodName=currGoodsInfo.getName();
			}
			if(currGoodsInfo!=null&&!TextUtils.isEmpty(currGoodsInfo.getSynopsis())){
				GoodSynopsis=currGoodsInfo.getSynopsis();
			}
			GoodsName.setText(GoodName);
			GoodsSynopsis.setText(GoodSynopsis);
		}
	}

	/**创建支付方式选项**/
	private void createRadiotype() {
		PayTypeAdapterForPad adapter = new PayTypeAdapterForPad(this);		
		
		adapter.setList(PayUtil.createPayList(paytypeStr));
		// Set with no header or footer, so getAdapter() later returns this adapter itself, which
		// the pay listener casts directly.
		paylist.setAdapter(adapter);
	}
	/**	 商品购买数量	 **/
	private void createPaytype()
	{
		if(GoodsManager.getGoods()!=null){
			ArrayList<GoodsInfo> list = GoodsManager.getGoods().getGoodsInfo();
			if(list!=null)
			{
				 int size = list.size();
				 // Adds one RadioButton per GoodsInfo, labelled with its type string, and checks
				 // the first one right after it is added. RadioGroup gives a button without an id
				 // a generated one when it is added, so getId() is read only after addView.
				 for(int i=0;i<size;i++)
				 {
					 GoodsInfo info = list.get(i);
					 RadioButton radiobtn = new RadioButton(this);
					 radiobtn.setButtonDrawable(InitResoures.INSTANCE.findviewbystr("nskypayd_btn_radio_select_state", "drawable"));
					 radiobtn.setText(info.getTypeStr());
					 radiobtn.setTextAppearance(this, InitResoures.INSTANCE.findviewbystr("TextAppear_Theme_txt14Blacknskypayd", "style"));
					 mradiogroupType.addView(radiobtn);
					 if(i==0){
						 mradiogroupType.check(radiobtn.getId());
					 }
					 // The key is that generated id, which is the checkedId that onCheckedChanged
					 // receives.
					 radiobuttonInfo.put(radiobtn.getId(), GoodsManager.getGoods().getGoodsInfo().get(i));
					 
				 }
			}
		}
		mradiogroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				
				if(radiobuttonInfo.containsKey(checkedId))
				radiobuttonInfo.containsKey(checkedId);
				
			}
		});
	}

	
	/**
	 * Pay type id of the last confirmed payment. It is -1 until a selected row is confirmed, and
	 * it is handed to the exit dialog.
	 */
	private int isPayType = -1;
	
	/**TRUEPAY 支付按钮事件**/
	private class payOnclickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {	
			
			if(paylist!=null){
				Object adapterObj = paylist.getAdapter();
				if(adapterObj!=null){
				    PayTypeAdapterForPad adapter = ((PayTypeAdapterForPad) adapterObj);
					
						ArrayList<GoodsType> list = adapter.getList();
						// The first selected row decides. A type id of 0 or less counts as no
						// choice: it shows a tip and leaves isPayType as it was.
						int size = list.size();
						int type = 0;
						for(int i=0;i<size;i++){
							GoodsType gt = list.get(i);
							if(gt.isSelected()){
								type = gt.getTypeId();
								break;
							}
						}
						
						if(type>0){
							isPayType=type;
							MsgManager.doPaySureBtn(type);
						}else{
								PayUtil.showTip(INSTANCE, "请选择一种支付方式");
								return;
						}
				}
			}
		}
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and opens the exit confirmation with the current isPayType, the same
		// dialog the close button shows.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialogManager.showDialog(AlertDialogManager.FINISH_PAY, "支付未完成，确定退出支付？", isPayType);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
