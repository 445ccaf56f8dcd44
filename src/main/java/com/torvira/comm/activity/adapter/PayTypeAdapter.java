/*
 * Renders each GoodsType in the adapter's list as a payment-option row and keeps a single-choice
 * selection across the list. getView inflates the row layout once, caches its views in a
 * ViewHolder stored as the row's tag, and on every bind resets visibility, drawable and text from
 * the entry's flags, because a recycled row still carries the previous entry's state. Clicking a
 * row's radio button rewrites the selected flag on every entry and calls notifyDataSetChanged, so
 * the list redraws and the selected drawable moves to the clicked option.
 */
package com.torvira.comm.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvira.comm.bean.GoodsType;
import com.torvira.comm.util.InitResoures;

public class PayTypeAdapter extends ArrayListAdapter<GoodsType> {
	private Context context;

	public PayTypeAdapter(Activity context) {
		super(context);
		this.context = context;
	}

	@SuppressWarnings("all")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder vh;
		// Only a newly inflated row looks up its views; the layout and the view ids are resolved
		// by name through InitResoures.
		if (row == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			row = inflater.inflate(InitResoures.INSTANCE.findviewbystr("nskypayd_paytypelist_row", "layout"), null);
			vh = new ViewHolder();
			vh.payKong = (ImageView) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_payKong", "id"));
			vh.payKong.setVisibility(View.GONE);
			vh.payTop = (ImageView) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_payTop", "id"));
			vh.payTop.setVisibility(View.GONE);
			vh.payMid = (RelativeLayout) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_payMid", "id"));
			vh.payMid.setVisibility(View.VISIBLE);
			vh.payPix = (ImageView) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_payPix", "id"));
			vh.payPix.setVisibility(View.GONE);
			vh.payBtm = (ImageView) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_payBtm", "id"));
			vh.payBtm.setVisibility(View.GONE);
			vh.payRdn = (RadioButton) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_payRdn", "id"));
			vh.payRdn.setVisibility(View.VISIBLE);
			vh.price = (TextView) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_payprice", "id"));

			row.setTag(vh);
		} else {
			vh = (ViewHolder) row.getTag();
		}

		// top
		if (mList.get(position).isHaveTop()) {
			vh.payTop.setVisibility(View.VISIBLE);
		} else if (!mList.get(position).isHaveTop()) {
			vh.payTop.setVisibility(View.GONE);
		}
		// bottom
		boolean isKong = mList.get(position).isKong();
		// A true kong flag shows payBtm and payKong and hides payPix; false does the reverse, so
		// each bind leaves the row in exactly one of the two states.
		if (isKong) {
			vh.payPix.setVisibility(View.GONE);
			vh.payBtm.setVisibility(View.VISIBLE);
			vh.payKong.setVisibility(View.VISIBLE);
		} else if (!isKong) {
			vh.payPix.setVisibility(View.VISIBLE);
			vh.payBtm.setVisibility(View.GONE);
			vh.payKong.setVisibility(View.GONE);
		}

		if (mList.get(position).isSelected()) {
			vh.payRdn.setButtonDrawable(InitResoures.INSTANCE.findviewbystr("nskypayd_pay_icon_selected", "drawable"));
		} else {
			vh.payRdn.setButtonDrawable(InitResoures.INSTANCE.findviewbystr("nskypayd_pay_icon_select", "drawable"));
		}
		vh.price.setText(mList.get(position).getPrice());
		vh.payRdn.setText(mList.get(position).getType());
		// A new listener is attached on each bind so that the captured position matches the entry
		// the recycled row now shows. Selection matches by type string: if two entries share type
		// "A", clicking either one marks both as selected.
		vh.payRdn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int len = mList.size();
				GoodsType now = mList.get(position);
				for (int i = 0; i < len; i++) {
					GoodsType gt = mList.get(i);
					if (gt.getType().equals(now.getType())) {
						gt.setSelected(true);
					} else {
						gt.setSelected(false);
					}
				}
				notifyDataSetChanged();
			}
		});
		return row;
	}

	static class ViewHolder {
		ImageView payTop;
		ImageView payPix;
		ImageView payBtm;
		ImageView payKong;
		TextView price;
		RadioButton payRdn;
		RelativeLayout payMid;
	}
}
