/*
 * Tablet form of the payment-option list: each GoodsType is bound to a row showing a radio button,
 * its price and its type, with the views cached in a ViewHolder on the row tag. Unlike
 * PayTypeAdapter it has no top, bottom or kong images, and it shows the type in its own TextView
 * instead of on the radio button.
 */
package com.torvira.comm.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvira.comm.bean.GoodsType;
import com.torvira.comm.util.InitResoures;

public class PayTypeAdapterForPad extends ArrayListAdapter<GoodsType> {
	private Context context;

	public PayTypeAdapterForPad(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder vh;
		if (row == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			row = inflater.inflate(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_type_row", "layout"), null);
			vh = new ViewHolder();

			vh.payRdn = (RadioButton) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_txtPayRadio","id"));
			vh.payRdn.setVisibility(View.VISIBLE);
			vh.price = (TextView) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_txtPayPrice", "id"));
			vh.price.setVisibility(View.VISIBLE);
			vh.type  = (TextView) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_txtPayType", "id"));
			vh.type.setVisibility(View.VISIBLE);
			row.setTag(vh);
		} else {
			vh = (ViewHolder) row.getTag();
		}


		// The drawable is set on every bind because a recycled row keeps the previous entry's
		// button image.
		if (mList.get(position).isSelected()) {
			vh.payRdn.setButtonDrawable(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_box_btn_selected","drawable"));
		} else {
			vh.payRdn.setButtonDrawable(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_box_btn_select", "drawable"));
		}
		vh.price.setText(mList.get(position).getPrice());
		vh.type.setText(mList.get(position).getType());
		// A click sets selected on every entry whose type equals the clicked entry's type and
		// clears it on all others. notifyDataSetChanged then redraws the rows from those flags.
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
		 RadioButton payRdn;
		 TextView price;
		 TextView type;
	}
}
