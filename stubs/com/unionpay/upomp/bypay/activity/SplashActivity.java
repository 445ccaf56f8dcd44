/* Stand-in for the UnionPay plugin's pay screen SplashActivity: reads the order XML from the
 * `xml` extra and leaves a result XML (respCode, respDesc) for UPOMP.getPayResult(); the result is
 * unpaid unless a test's own call set it paid (then respCode 0000). Then it finishes. */
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.unionpay.upomp.bypay.util.UPOMP;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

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
		String xml = getIntent().getStringExtra("xml");
		UPOMP.setPayResult(buildResult(xml));
		finish();
	}

	/**
	 * 按订单报文生成结果报文
	 */
	private static String buildResult(String xml) {
		Element order = parse(xml);
		String code;
		String desc;
		if (order == null) {
			code = RESP_BAD_ORDER;
			desc = "订单报文有误";
		} else if (sPaidForTest) {
			code = RESP_PAID;
			desc = "支付成功";
		} else {
			code = RESP_UNPAID;
			desc = "支付未完成";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<upomp application=\"UpPay.Rsp\">");
		if (order != null) {
			appendTag(sb, "merchantId", childText(order, "merchantId"));
			appendTag(sb, "merchantOrderId", childText(order, "merchantOrderId"));
			appendTag(sb, "merchantOrderAmt", childText(order, "merchantOrderAmt"));
		}
		appendTag(sb, "respCode", code);
		appendTag(sb, "respDesc", desc);
		sb.append("</upomp>");
		return sb.toString();
	}

	/**
	 * 解析订单报文，失败时返回null
	 */
	private static Element parse(String xml) {
		if (xml == null || xml.length() == 0) {
			return null;
		}
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				dbf.setExpandEntityReferences(false);
			}
			return dbf.newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("utf-8")))
					.getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	private static String childText(Element root, String name) {
		NodeList nl = root.getElementsByTagName(name);
		if (nl.getLength() == 0) {
			return null;
		}
		return nl.item(0).getTextContent();
	}

	private static void appendTag(StringBuilder sb, String name, String value) {
		if (value == null) {
			return;
		}
		sb.append('<').append(name).append('>');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		sb.append("</").append(name).append('>');
	}
}
