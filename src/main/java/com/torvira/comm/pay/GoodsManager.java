/*
 * Holds the goods being paid for and the billing-type radio buttons of the pay screen, all in
 * static fields shared across calls. init clears earlier state and reads a Goods object from the
 * launching Bundle. createRadio then builds one radio button per order option and records which
 * option each button id stands for. getCheckedGoodsInfo later reads the checked button back to
 * price the first goods item. UnInitInfos resets everything, so init must come before the other
 * calls or getGoods returns null.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.torvira.api.bean.Goods;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.GoodsOrderInfo;
import com.torvira.comm.activity.PayHeadView;
import com.torvira.comm.util.InitResoures;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsManager {
	// 当前产品信息
	private static Goods mGoods;
	private static ImageView paytypeline;
	private static RelativeLayout paytypehead;

	// 从传过来的Bundler获取传过来的信息
	public static void init(Bundle bundle, Activity mActivity) {
		// Clearing first keeps goods, views and button mappings left from an earlier pay screen
		// out of this one.
		UnInitInfos();
		if (bundle.containsKey("GOODS"))
			mGoods = (Goods) bundle.getSerializable("GOODS");
		// A missing or null "GOODS" entry shows a tip and finishes the Activity; the method then
		// returns with mGoods still null.
		if (mGoods == null) {
			PayUtil.showTip(mActivity, "商品信息为空!");
			mActivity.finish();
		}
	}

	public static Goods getGoods() {
		return mGoods;
	}

	/**
	 * 从当前Goods中的一个GoodsInfos对象中获取OrderInfos详情
	 * 
	 * @return
	 */
	public static ArrayList<GoodsOrderInfo> getOrderList() {
		// Only the first GoodsInfo is examined. Returns null rather than an empty list when there
		// is no goods info or its order list is empty.
		GoodsInfo mGoodsInfo = null;
		if (getGoods().getGoodsInfo() != null
				&& getGoods().getGoodsInfo().size() > 0)
			mGoodsInfo = getGoods().getGoodsInfo().get(0);
		ArrayList<GoodsOrderInfo> mList = null;
		if (mGoodsInfo != null && mGoodsInfo.getOrderList() != null
				&& mGoodsInfo.getOrderList().size() > 0) {
			mList = mGoodsInfo.getOrderList();
		}
		return mList;
	}

	/**
	 * 获取第一个商品，并按当前选中的计费类型设置价格和类型
	 * 
	 * @return
	 */
	public static GoodsInfo getCheckedGoodsInfo() {

		// Starts from the first GoodsInfo and overwrites its price, US price and type in place
		// with the chosen order option. The first option is used when there is no radio group, it
		// has fewer than two children, or the checked id is not mapped. For example, with two
		// options and the second button checked, the second option's price is copied.
		GoodsInfo mGoodsInfo = null;
		if (getGoods().getGoodsInfo() != null
				&& getGoods().getGoodsInfo().size() > 0)
			mGoodsInfo = getGoods().getGoodsInfo().get(0);
		GoodsOrderInfo orderInfo = null;
		if (mGoodsInfo != null && mGoodsInfo.getOrderList() != null
				&& mGoodsInfo.getOrderList().size() > 0) {
			// The group is consulted only with more than one child, matching createRadio, which
			// adds buttons only for two or more options.
			if (radiogroupType != null && radiogroupType.getChildCount() > 1)
				orderInfo = getCheckGoodsOrderInfo(radiogroupType
						.getCheckedRadioButtonId());
			if (orderInfo == null)
				orderInfo = mGoodsInfo.getOrderList().get(0);
		}
		if (orderInfo != null) {
			mGoodsInfo.setPrice(orderInfo.getPrice());
			mGoodsInfo.setUsprice(orderInfo.getUsprice());
			mGoodsInfo.setType(orderInfo.getType());
		}

		return mGoodsInfo;

	}

	/**
	 * Maps each radio button's view id to the order option it was created for; createRadio fills
	 * it and UnInitInfos clears it.
	 */
	private static HashMap<Integer, GoodsOrderInfo> radiobuttonInfo = new HashMap<Integer, GoodsOrderInfo>();
	private static RadioGroup radiogroupType;

	/**
	 * Returns null for an id that was never registered, such as -1 from a group with nothing
	 * checked.
	 */
	public static GoodsOrderInfo getCheckGoodsOrderInfo(int checkId) {
		GoodsOrderInfo orderInfo = null;
		if (radiobuttonInfo != null && radiobuttonInfo.containsKey(checkId))
			orderInfo = radiobuttonInfo.get(checkId);
		return orderInfo;
	}

	/**
	 * 生成商品计费类型的选项
	 * 
	 * @param payHeadView
	 * @param mContext
	 * @param mradiogroupType
	 */
	public static void createRadio(PayHeadView payHeadView, Context mContext,
			RadioGroup mradiogroupType) {

		radiogroupType = mradiogroupType;
		paytypeline = (ImageView) payHeadView.findViewById(InitResoures.INSTANCE
				.findviewbystr("nskypayd_paytypeline", "id"));
		paytypehead = (RelativeLayout) payHeadView.findViewById(InitResoures.INSTANCE
				.findviewbystr("nskypayd_paytypehead", "id"));
		// With zero or one option the type header and its divider are hidden; with two or more
		// they are shown and filled with buttons.
		if (getGoods() != null) {
			getGoods().getGoodsInfo();
			ArrayList<GoodsOrderInfo> orderinfoArr = getOrderList();
			if (orderinfoArr != null) {
				int size = orderinfoArr.size();
				if (size == 1) {
					paytypeline.setVisibility(RelativeLayout.GONE);
					paytypehead.setVisibility(RelativeLayout.GONE);
				} else if (size > 1) {
					paytypeline.setVisibility(RelativeLayout.VISIBLE);
					paytypehead.setVisibility(RelativeLayout.VISIBLE);

					for (int i = 0; i < size; i++) {
						GoodsOrderInfo goodsorderinfo = orderinfoArr.get(i);
						RadioButton radiobtn = new RadioButton(mContext);
						radiobtn
								.setButtonDrawable(InitResoures.INSTANCE.findviewbystr(
										"nskypayd_btn_radio_select_state", "drawable"));
						String str = TypeCode(goodsorderinfo.getType());
						radiobtn.setText(str);
						radiobtn.setTextAppearance(
								mContext,
								InitResoures.INSTANCE.findviewbystr(
										"TextAppear_Theme_txt14Blacknskypayd", "style"));
						// RadioGroup gives a child RadioButton an id when it is added without one.
						// That is why the id is read only after addView and then used as the map
						// key.
						mradiogroupType.addView(radiobtn);
						// Checking the first button means an option is selected before the user
						// touches the group.
						if (i == 0) {
							mradiogroupType.check(radiobtn.getId());
						}
						radiobuttonInfo.put(radiobtn.getId(),
								getOrderList().get(i));

					}
				}
			} else {
				paytypeline.setVisibility(RelativeLayout.GONE);
				paytypehead.setVisibility(RelativeLayout.GONE);
			}

		}

	}

	private static String one = "单次";
	private static String moment = "包月";
	private static String buy = "买断";

	/**
	 * 把计费类型1 2 3 转成对应的字符串
	 * 
	 * @param type
	 * @return
	 */
	private static String TypeCode(int type) {
		// Types 1, 2 and 3 map to the three labels; any other type yields an empty label, so that
		// button shows no text.
		String label = "";
		switch (type) {
		case 1:
			label = one;
			break;

		case 2:
			label = moment;
			break;
		case 3:
			label = buy;
			break;

		default:
			break;
		}
		return label;
	}

	/**
	 * Also called at the start of init. Views and the radio group are dropped so the previous
	 * screen's widgets are no longer referenced.
	 */
	public static void UnInitInfos() {
		mGoods = null;
		paytypeline = null;
		paytypehead = null;
		radiobuttonInfo.clear();
		radiogroupType = null;
	}

}
