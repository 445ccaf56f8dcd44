/*
 * Checks that ParseXml.Parse keeps only the respCode and respDesc elements that are direct
 * children of the root. A nested respCode of 9999 is ignored, and a later empty respCode does not
 * overwrite 0000. A root with no children gives null, while a truncated document or one with a
 * DOCTYPE gives an empty map, so no code is read from either.
 */
package com.torvira.comm.pay.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reading of the UnionPay result that PayPOS.XMLResult rests on. */
@RunWith(RobolectricTestRunner.class)
public class ParseXmlTest {

	@Test
	public void keepsOnlyRootRespCodeAndDesc() {
		HashMap<String, String> m = ParseXml.Parse("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<upomp><merchantId>1</merchantId><x><respCode>9999</respCode></x>"
				+ "<respCode>0000</respCode><respDesc>支付成功</respDesc><respCode/></upomp>");
		assertEquals(Map.of("respCode", "0000", "respDesc", "支付成功"), m);
	}

	@Test
	public void emptyBrokenOrDoctypeAnswersGiveNoCode() {
		assertNull(ParseXml.Parse("<upomp/>"));
		assertTrue(ParseXml.Parse("<upomp><respCode>0000</respCode>").isEmpty());
		assertTrue(ParseXml.Parse("<!DOCTYPE upomp [<!ENTITY c \"0000\">]>"
				+ "<upomp><respCode>&c;</respCode></upomp>").isEmpty());
	}
}
