/* Stand-in for the UnionPay plugin's pay screen SplashActivity: reads the order XML from the
 * `xml` extra and leaves a result XML (respCode, respDesc) for UPOMP.getPayResult(); the result is
 * unpaid unless a test's own call set it paid (then respCode 0000). Then it finishes. */
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.unionpay.upomp.bypay.util.UPOMP;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 银联支付界面
 */
public class SplashActivity extends Activity {
	/** 支付成功 */
	public static final String RESP_PAID = "0000";
	/** 未完成支付 */
	public static final String RESP_UNPAID = "0001";
	/** 订单报文有误 */
	public static final String RESP_BAD_ORDER = "0002";

	/** 测试用：为true时之后的支付记为成功 */
	private static boolean sPaidForTest = false;

	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores a result and finishes at once without showing any pay screen, unlike the UnionPay
		// plugin's activity, which lets the user enter payment details first; here the outcome
		// comes only from whether the order XML parses and from setPaidForTest.
		String xml = getIntent().getStringExtra("xml");
		UPOMP.setPayResult(buildResult(xml));
		finish();
	}

	/**
	 * 按订单报文生成结果报文
	 */
	private static String buildResult(String xml) {
		String code;
		String desc;
		if (!isOrder(xml)) {
			code = RESP_BAD_ORDER;
			desc = "订单报文有误";
		} else if (sPaidForTest) {
			code = RESP_PAID;
			desc = "支付成功";
		} else {
			code = RESP_UNPAID;
			desc = "支付未完成";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><upomp application=\"UpPay.Rsp\">"
				+ "<respCode>" + code + "</respCode><respDesc>" + desc + "</respDesc></upomp>";
	}

	/**
	 * 订单报文是否是可解析的XML
	 */
	private static boolean isOrder(String xml) {
		if (xml == null || xml.length() == 0) {
			return false;
		}
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				dbf.setExpandEntityReferences(false);
			}
			dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("utf-8")));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
