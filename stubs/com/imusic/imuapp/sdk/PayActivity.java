/* Stand-in for the iMusic SDK's pay screen: answers the request with resultCode 2 (not paid,
 * cancelled) unless a test's own call set it paid (then 0), with the MobileNumber extra, and
 * finishes. */
package com.imusic.imuapp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 爱音乐短信支付界面
 */
public class PayActivity extends Activity {
	static final String EXTRA_OPERATE = "operate";
	static final String EXTRA_MOBILE = "mobileNum";
	static final String EXTRA_PRODUCT = "productCode";
	static final String EXTRA_OID = "oid";

	/** 支付成功 */
	public static final int RESULT_PAID = 0;
	/** 未支付（取消） */
	public static final int RESULT_UNPAID = 2;

	/** 测试用：为true时之后的支付记为成功 */
	private static boolean sPaidForTest = false;

	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		// 返回支付用的手机号码
		data.putExtra("MobileNumber", getIntent().getStringExtra(EXTRA_MOBILE));
		setResult(sPaidForTest ? RESULT_PAID : RESULT_UNPAID, data);
		finish();
	}
}
