/*
 * Runs the phone pay screen: a ListView of pay types with PayHeadView as its header and
 * PayButtomView as its footer. onCreate makes this the current activity in InitResoures and lets
 * PayUtil.Init read the intent extras. It then builds the pay-type string and wires the views,
 * unless that setup already finished the activity. A check in the header's radio group copies that
 * order option's price into every adapter row. The pay button stores the chosen type id in
 * isPayType, and the exit dialog from the close button or Back receives it.
 */
package com.torvira.comm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.torvira.comm.activity.adapter.PayTypeAdapter;
import com.torvira.comm.bean.GoodsType;
import com.torvira.comm.pay.AlertDialogManager;
import com.torvira.comm.pay.ClassFeflect;
import com.torvira.comm.pay.GoodsManager;
import com.torvira.comm.pay.MsgManager;
import com.torvira.comm.pay.PayDXSMS;
import com.torvira.comm.pay.PayManager;
import com.torvira.comm.pay.PayPOS;
import com.torvira.comm.pay.PayStr;
import com.torvira.comm.pay.PayUtil;
import com.torvira.comm.util.InitResoures;

import java.util.ArrayList;

public class PayTypeListActivity extends Activity
{
	private Activity INSTANCE;
	private RadioGroup mradiogroupType;
	private ListView paylist;
	private ImageView truepay;
	private ImageView back;
	PayTypeAdapter adapter;
	private PayButtomView btm ;
	private PayHeadView head ;
	
	private String paytypeStr;//接收的支付方式集合
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		
		InitResoures.INSTANCE.setCurrActivity(INSTANCE);	
		setContentView(InitResoures.INSTANCE.findviewbystr("nskypayd_paytypelist_act", "layout"));
				
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		init(bundle);//接收参数初始化相关实体类
		// Init may end the activity; returning here keeps the view wiring from running on a screen
		// that is closing.
		if (isFinishing()) return;
		addControlEvent();
		createPaytype();
	}

	
	/**
	 * 接收参数初始化相关实体类
	 * @param bundle
	 */
	private void init(Bundle bundle){
		PayUtil.Init(INSTANCE,bundle);
		analyticPayType(bundle);//支付方式集合
	}
	
	/**
	 * 创建支付方式集合 
	 * @param bundle
	 */
	private void analyticPayType(Bundle bundle){
		// createRadiotype turns this string into adapter rows through PayUtil.createPayList, so it
		// must be set before addControlEvent runs.
		paytypeStr=PayStr.creatPayStr(bundle, INSTANCE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// PayPOS.XMLResult runs on every resume, but only when ClassFeflect reports the
		// PayManager.PAYCOMM_POS class as present.
		if(ClassFeflect.isExist(PayManager.PAYCOMM_POS)){
			PayPOS.XMLResult(INSTANCE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	private void addControlEvent(){
		
		// The header is built first so its radio group can be found. head and btm must both exist
		// before createRadiotype attaches them to the list.
		head = new PayHeadView(this,GoodsManager.getGoods());
		mradiogroupType =(RadioGroup) head.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_paytyep_ridia", "id"));
		paylist = (ListView)findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_paylist", "id"));
		paylist.setDividerHeight(0);
		btm = new PayButtomView(this);
		
		
		createRadiotype();
		
		
		
		truepay=(ImageView) btm.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_truepay", "id"));		
		truepay.setOnClickListener(new payOnclickListener());
		
		back=(ImageView)findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_paylist_close", "id"));
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AlertDialogManager.showDialog(AlertDialogManager.FINISH_PAY, "支付未完成，确定退出支付？", isPayType);
			}
			
		});
	}
	
	/**创建支付方式选项**/
	private void createRadiotype() {
		adapter = new PayTypeAdapter(this);	
		adapter.setList(PayUtil.createPayList(paytypeStr));
		// Header and footer are added before setAdapter, so ListView wraps the adapter in a
		// HeaderViewListAdapter. The pay button listener depends on that wrapper when it casts
		// getAdapter().
		paylist.addHeaderView(head);
		paylist.addFooterView(btm);
		paylist.setAdapter(adapter);
	}
	
	/**	 商品购买数量	 *  */
	private void createPaytype()
	{
		// The listener is attached only after this call, so any check made inside createRadio does
		// not reach it.
		GoodsManager.createRadio(head, INSTANCE, mradiogroupType);
		
		mradiogroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A check that maps to no order info is ignored. Otherwise its price is copied
				// into every pay-type row, with the ￥ the rows are created with.
				if(GoodsManager.getCheckGoodsOrderInfo(checkedId)==null)return;
				if(adapter!=null){
					ArrayList<GoodsType> arr = adapter.getList();
					if(arr!=null&&arr.size()>0){
						for(int i=0;i<arr.size();i++){
							arr.get(i).setPrice("￥" + GoodsManager.getCheckGoodsOrderInfo(checkedId).getPrice());
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	
	/**
	 * Pay type id of the last confirmed payment. It stays -1 until the pay button finds a selected
	 * row, and it is passed to every exit dialog.
	 */
	private int isPayType = -1;
	
	/**TRUEPAY 支付按钮事件**/
	private class payOnclickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {	
			
			if(paylist!=null){
				Object headObj = paylist.getAdapter();
				if(headObj!=null){
					HeaderViewListAdapter header = (HeaderViewListAdapter)headObj;
					Object listObj = header.getWrappedAdapter();
					if(listObj!=null){
						PayTypeAdapter adapter = ((PayTypeAdapter) listObj);
						ArrayList<GoodsType> list = adapter.getList();
						// The first selected row gives the type. For example, rows with ids 2 and
						// 5 where only 5 is selected give 5. No selection, or an id of 0 or less,
						// only shows a tip and leaves isPayType unchanged.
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
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed. Instead of finishing at once, it shows the same exit confirmation as
		// the close button.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialogManager.showDialog(AlertDialogManager.FINISH_PAY, "支付未完成，确定退出支付？", isPayType);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities started from this screen are handed to PayDXSMS together with this
		// activity.
		PayDXSMS.onActivityResult(this, requestCode, resultCode, data);
	}

}
