/*
 * Helpers for the Alipay result flow: splitting a key=value result string into a JSONObject, and
 * opening a ProgressDialog that the caller later dismisses.
 */
package com.torvira.comm.pay.aplipay.util;

import android.app.ProgressDialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝工具类：结果串解析、进度框
 */
public class BaseHelper {

	/**
	 * 把 k=v 串按分隔符拆成 JSONObject。每段只在第一个 = 处切开，值里可以再有 =；没有 = 的段跳过。
	 * 例如 ("a={1};b=x=y", ";") 得 {"a":"{1}","b":"x=y"}。
	 * 
	 * @param src 原串
	 * @param split 分隔符（按字面处理，不是正则）
	 * @return JSONObject，src为空时为空对象
	 */
	public static JSONObject string2JSON(String src, String split) {
		JSONObject json = new JSONObject();
		if (src == null || split == null || split.length() == 0) {
			return json;
		}
		int start = 0;
		// Using <= lets the last piece run to the end of src; once end is src.length, start moves
		// past it and the loop stops. For "a=1;;b=2" with ";" the pieces are "a=1", "" and "b=2",
		// and the empty one is skipped because it has no =.
		while (start <= src.length()) {
			int end = src.indexOf(split, start);
			if (end < 0) {
				end = src.length();
			}
			String pair = src.substring(start, end);
			int eq = pair.indexOf('=');
			// The eq > 0 test also drops pieces with an empty key, such as "=x"; a repeated key
			// keeps its last value.
			if (eq > 0) {
				try {
					json.put(pair.substring(0, eq), pair.substring(eq + 1));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			start = end + split.length();
		}
		return json;
	}

	/**
	 * 显示进度框
	 * 
	 * @return 已显示的 ProgressDialog
	 */
	public static ProgressDialog showProgress(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
