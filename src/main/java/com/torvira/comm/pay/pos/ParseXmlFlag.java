/*
 * String constants naming the XML elements of a payment transaction response, plus the response
 * code value that signals success. ParseXml uses them as element names and map keys. The
 * cupsRespCode and cupsRespDesc fields hold the plain names respCode and respDesc, so they match
 * those tags rather than the cups-prefixed ones.
 */
package com.torvira.comm.pay.pos;

/**
 * PAY_SUCCESS "0000" is compared against the text of the respCode element, which ParseXml stores
 * under that key.
 */
public class ParseXmlFlag {
	/**交易类型**/
	public static final String transType = "transType";
	/**商户代码**/
	public static final String merchantId = "merchantId";
	/**商户订单号 **/
	public static final String merchantOrderId = "merchantOrderId";
	/**商户订单金额（发卡行扣款金额）**/
	public static final String merchantOrderAmt = "merchantOrderAmt";
	/**清算日期**/
	public static final String  settleDate = "settleDate";
	/**清算金额**/
	public static final String  setlAmt = "setlAmt";
	/**清算币种**/
	public static final String  setlCurrency = "setlCurrency";
	/***
	 * 转换率
	 * 由于清算币种与交易币种需要转换，故此域有此含义。
	 * 即：某笔交易的持卡人发送5USD交易，清算币种为人民币，此时转换率为6.3，则清算金额=5*6.3=31.5
	 */
	public static final String  converRate = "converRate";
	
	/**全渠道系统专用流水号**/
	public static final String  cupsQid = "cupsQid";
	/**系统跟踪号 **/
	public static final String  cupsTraceNum = "cupsTraceNum";
	/**渠道系统交易传输时间**/
	public static final String  cupsTraceTime = "cupsTraceTime";
	/** 渠道系统交易应答码 **/
	public static final String cupsRespCode = "respCode";
	
	/**渠道系统交易应答信息 **/
	public static final String cupsRespDesc = "respDesc";
	
	/**签名 **/
	public static final String sign = "sign";
	
	//实际应答码解释
	/**支付成功**/
	public static final String PAY_SUCCESS = "0000";


}
