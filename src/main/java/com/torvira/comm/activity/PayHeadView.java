/*
 * Builds the order header shown above the pay-type list. It inflates a layout resolved by name
 * through InitResoures and keeps the name, synopsis and price text views, filling them from the
 * first GoodsInfo of the goods passed in. The inflated layout is added as this LinearLayout's
 * child, so callers can find its inner views with findViewById on this view. setGoodsInfo only
 * stores a GoodsInfo; the text views change when setTextInfo is called afterwards.
 */
package com.torvira.comm.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.Goods;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.GoodsOrderInfo;
import com.torvira.comm.util.InitResoures;

import java.util.ArrayList;

public class PayHeadView extends LinearLayout {

	private Goods goods;
	
	private GoodsInfo goodsInfo;
	
	private Context context;
	
	private TextView goodName;
	
	private TextView goodInfo;
	
	private TextView goodPrice;
	
	public PayHeadView(Context context,Goods goods) {
		super(context);
		this.goods = goods;
		this.context=context;
		init(context);
	}

	/**
	 * 初始化确认订单VIEW
	 * @param context
	 */
	private void init(Context context){
		// The layout and the view ids below are int resource ids that findviewbystr looks up from
		// string names, not compiled R constants.
		View v = LayoutInflater.from(context).inflate(
				InitResoures.INSTANCE.findviewbystr("nskypayd_paytypelist_top_act", "layout"), null, true);
		goodName = (TextView)v.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_goodname", "id"));
		goodInfo = (TextView)v.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_goodinfo", "id"));
		goodPrice = (TextView)v.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_goodprice", "id"));
		// Only the first GoodsInfo is shown at first. With no goods, all three fields are cleared;
		// with no GoodsInfo, they keep the layout's text.
		if(goods!=null){
			ArrayList<GoodsInfo> list = goods.getGoodsInfo();
			if(list!=null&&list.size()>0){
				GoodsInfo info = list.get(0);
				goodName.setText(info.getName());
				goodInfo.setText(info.getSynopsis());
				// The price gets a 元 suffix, e.g. a price of 6 is shown as "6元".
				goodPrice.setText(info.getPrice()+"元");
			}
		}else{
			goodName.setText("");
			goodInfo.setText("");
			goodPrice.setText("");
		}
		if(v!=null){
			v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		}
		this.addView(v);
	}

	public void setGoodsOrderInfo(GoodsOrderInfo goodsInfo) {
		
	}
	
	/**
	 * Redraws the fields from the GoodsInfo given to setGoodsInfo. It does nothing when the view
	 * was built with null goods. A null stored GoodsInfo clears the synopsis and price but leaves
	 * the name as it was.
	 */
	public void setTextInfo(){
		if(goods!=null){
			if(goodsInfo!=null){
				goodName.setText(goodsInfo.getName());
				goodInfo.setText(goodsInfo.getSynopsis());
				goodPrice.setText(goodsInfo.getPrice()+"元");
			}else{
				goodInfo.setText("");
				goodPrice.setText("");
			}
		}
	}
	
	public GoodsInfo getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(GoodsInfo goodsInfo) {
		this.goodsInfo = goodsInfo;
	}
	
}
