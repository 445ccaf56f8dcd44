/* Stand-in for the iMusic SDK's UserApi: payReq checks its arguments and opens the pay screen
 * (PayActivity) for result 199. */
package com.imusic.imuapp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.imusic.imuapp.app.MusicException;

import java.io.IOException;
import java.io.InputStream;

/**
 * 爱音乐短信支付入口
 */
public class UserApi {
	/** 支付界面的请求码 */
	public static final int REQUEST_PAY = 199;

	/**
	 * 打开支付界面
	 * 
	 * @param operate
	 *            订购（0）、退订（1）
	 * @param resId
	 *            SDK资源（raw）
	 * @return 支付界面已打开
	 * @throws IOException
	 *             资源无法读取
	 * @throws MusicException
	 *             参数有误
	 */
	public static boolean payReq(Activity context, String operate,
			String mobileNum, String songId, String songDescription,
			String productCode, String extendField, String oid,
			String timestamp, String sig, int resId) throws IOException,
			MusicException {
		if (context == null) {
			throw new MusicException("context is null");
		}
		if (!"0".equals(operate) && !"1".equals(operate)) {
			throw new MusicException("bad operate: " + operate);
		}
		if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(oid)
				|| TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(sig)) {
			throw new MusicException("productCode, oid, timestamp and sig are required");
		}
		// SDK资源必须存在
		try {
			InputStream in = context.getResources().openRawResource(resId);
			in.close();
		} catch (Resources.NotFoundException e) {
			throw new IOException("resource not found: " + resId);
		}
		if (context.isFinishing()) {
			return false;
		}
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra(PayActivity.EXTRA_OPERATE, operate);
		intent.putExtra(PayActivity.EXTRA_MOBILE, mobileNum == null ? "" : mobileNum);
		intent.putExtra(PayActivity.EXTRA_PRODUCT, productCode);
		intent.putExtra(PayActivity.EXTRA_OID, oid);
		context.startActivityForResult(intent, REQUEST_PAY);
		return true;
	}
}
