/*
 * Checks how ResultChecker reads the secure pay service's answer. The status number comes from
 * resultStatus={...}, isPayOk needs both status 9000 and success "true" in the result, and
 * checkSign returns outcome codes. PAID is a well-formed paid answer whose sign does not verify,
 * so checkSign reports a sign failure even though the status and success fields read as paid.
 */
package com.torvira.comm.pay.aplipay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reading of the secure pay service's answer that PayAlipay.checkPay rests on. */
@RunWith(RobolectricTestRunner.class)
public class ResultCheckerTest {

	private static final String PAID = "resultStatus={9000};memo={};result={partner=\"p\""
			+ "&out_trade_no=\"1\"&success=\"true\"&sign_type=\"RSA\"&sign=\"c2lnbg==\"}";

	@Test
	public void readsStatusAndSuccess() {
		ResultChecker paid = new ResultChecker(PAID);
		assertEquals(9000, paid.getCheckInt());
		assertTrue(paid.isPayOk());
		ResultChecker cancelled = new ResultChecker("resultStatus={6001};memo={取消};result={}");
		assertEquals(6001, cancelled.getCheckInt());
		assertFalse(cancelled.isPayOk());
		// Status 9000 with success "false" is still not paid: both conditions must hold.
		assertFalse(new ResultChecker(PAID.replace("\"true\"", "\"false\"")).isPayOk());
		// A missing or non-numeric status yields RESULT_CHECK_UNKONW_EXCEPTION rather than
		// throwing.
		assertEquals(ResultChecker.RESULT_CHECK_UNKONW_EXCEPTION,
				new ResultChecker("memo={x}").getCheckInt());
		assertEquals(ResultChecker.RESULT_CHECK_UNKONW_EXCEPTION,
				new ResultChecker("resultStatus={abc}").getCheckInt());
	}

	@Test
	public void signCheckFailsForBadSignOtherTypeAndMissingSignType() {
		assertEquals(ResultChecker.RESULT_CHECK_SIGN_FAILED, new ResultChecker(PAID).checkSign());
		assertEquals(ResultChecker.RESULT_CHECK_SIGN_FAILED,
				new ResultChecker(PAID.replace("\"RSA\"", "\"DSA\"")).checkSign());
		// An empty or absent result is reported as RESULT_INVALID_PARAM, not as a sign failure.
		assertEquals(ResultChecker.RESULT_INVALID_PARAM,
				new ResultChecker("resultStatus={6001};memo={};result={}").checkSign());
		assertEquals(ResultChecker.RESULT_INVALID_PARAM,
				new ResultChecker("resultStatus={6001}").checkSign());
	}
}
