/*
 * Builds a footer row by inflating a layout found by name through InitResoures and adding it as
 * the only child, so InitResoures must already hold a context.
 */
package com.torvira.comm.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torvira.comm.util.InitResoures;

/**
 * Footer row of the phone pay list. It holds the pay button (ImageView nskypayd_truepay).
 */
public class PayButtomView extends LinearLayout {

	private Context context;

	public PayButtomView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	/**
	 * 初始化支付按钮VIEW
	 * @param context
	 */
	private void init(Context context){
		// With a null root the attach flag has no effect, so the view is added by hand below.
		View v = LayoutInflater.from(context).inflate(
				InitResoures.INSTANCE.findviewbystr("nskypayd_paytypelist_btm_act", "layout"), null, true);
		if(v!=null){
			v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			this.addView(v);
		}
	}
}
