/*
 * Reads the result string returned by an Alipay payment, shaped like
 * resultStatus={9000};memo={...};result={key="value"&...}. It reports the numeric status, whether
 * the success field is true, and whether the RSA signature over the result verifies. Each method
 * reparses mContent from scratch with BaseHelper.string2JSON, splitting on ";" and, where needed,
 * on "&" inside the result value, so the methods can be called in any order. Parse errors are
 * caught inside each method and mapped to a default: null, false, 1000 or RESULT_INVALID_PARAM.
 */
package com.torvira.comm.pay.aplipay.util;

import org.json.JSONObject;

import com.torvira.comm.pay.aplipay.bean.PartnerConfig;

/**
 * 对支付结果的校验类
 * 
 */
public class ResultChecker {

	// 校验成功
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;
	// 校验失败
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	// 参数有误，验签不过，报文格式有误，非法报文。
	public static final int RESULT_INVALID_PARAM = 0;
	
	
	// 支付宝返回的结果码
	public static final int RESULT_CHECK_ALI_SUCCESS = 9000;  //订单支付成功
	public static final int RESULT_CHECK_ALI_OVER      = 6001;	//用户中途取消
	public static final int RESULT_CHECK_ALI_ERROR     = 4006;  //订单支付失败
	public static final int RESULT_CHECK_USER_NOT_ALLOW      = 4003;  //该用户帐号被冻结
	public static final int RESULT_CHECK_USER_UNLOCK      = 4004;  //该用户帐号已解除绑定
	public static final int RESULT_CHECK_DATA_ERROR      = 4001;  //数据格式不正确
	public static final int RESULT_CHECK_SYSTEM_ERROR      = 4000;  //这里是系统异常
	public static final int RESULT_CHECK_UNKONW_EXCEPTION      = 1000;  //其他未知错误
	
	
	/**
	 * 请求校验的参数
	 */
	String mContent;

	public ResultChecker(String content) {
		this.mContent = content;
	}

	
	String getSuccess(){
		String success = null;
		try {
			JSONObject objContent = BaseHelper.string2JSON(mContent, ";");
			if (!objContent.isNull("result")) {
				String result = objContent.getString("result");
				// Drops the first and last characters, i.e. the braces around the value, before
				// its key="value" pairs are split on "&".
				result = result.substring(1, result.length() - 1);
				JSONObject objResult = BaseHelper.string2JSON(result, "&");
				if (!objResult.isNull("success")){
					success = objResult.getString("success");
					// Strips the quotes, so success="true" yields true; the method returns null
					// when a key is missing or parsing throws.
					success = success.replace("\"", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	public int checkSign() {
		int retVal = RESULT_CHECK_SIGN_SUCCEED;
		try {
			JSONObject objContent = BaseHelper.string2JSON(mContent, ";");

			System.out.println(objContent.toString());

			// getString throws when result is absent, and the catch turns that into
			// RESULT_INVALID_PARAM.
			String result = objContent.getString("result");
			result = result.substring(1, result.length() - 1);
			// The signed text is everything before "&sign_type=", e.g. for
			// partner="p"&success="true"&sign_type="RSA"&sign="s" it is
			// partner="p"&success="true"; when the marker is missing, indexOf gives -1, substring
			// throws and the result is RESULT_INVALID_PARAM.
			int iSignContentEnd = result.indexOf("&sign_type=");

			/**
			 * result中sign_type之前的部分为被签名内容
			 */
			String signContent = result.substring(0, iSignContentEnd);

			JSONObject objResult = BaseHelper.string2JSON(result, "&");

			String signType = objResult.getString("sign_type");
			signType = signType.replace("\"", "");

			String sign = objResult.getString("sign");
			
			/**
			 * 去掉sign两端的引号
			 */
			sign = sign.replace("\"", "");
			
			/**
			 * 仅接受RSA签名，并使用支付宝公钥校验
			 */
			if (signType.equalsIgnoreCase("RSA")) {
				// Rsa.doCheck checks sign over signContent against the Alipay public key from
				// PartnerConfig; a false result gives RESULT_CHECK_SIGN_FAILED.
				boolean bRet = Rsa.doCheck(signContent, sign, PartnerConfig.RSA_ALIPAY_PUBLIC);
				if (!bRet) {
					retVal = RESULT_CHECK_SIGN_FAILED;	
				}
			} else {
				// Any sign_type other than RSA, compared case-insensitively, is rejected.
				retVal = RESULT_CHECK_SIGN_FAILED;
			}
		} catch (Exception e) {

			/**
			 * 无签名或者出错
			 */
			retVal = RESULT_INVALID_PARAM;
			
			e.printStackTrace();
		}

		return retVal;
	}
	
	public boolean isPayOk(){
		boolean isPayOk = false;
		String success = getSuccess();
		// equalsIgnoreCase also accepts "TRUE"; a null from getSuccess means not paid.
		if( success != null && success.equalsIgnoreCase("true")){
			isPayOk = true;
		}
		return isPayOk;
	}
	
	public int getCheckInt(){
		// Stays 1000 when resultStatus is missing, is not an integer, or parsing throws.
		int checkInt = RESULT_CHECK_UNKONW_EXCEPTION;
		try {
			JSONObject objContent = BaseHelper.string2JSON(mContent, ";");

			if (!objContent.isNull("resultStatus")) {
				String result = objContent.getString("resultStatus");
				// Turns {9000} into 9000 before it is parsed as an integer.
				result = result.substring(1, result.length() - 1);
				checkInt = Integer.valueOf(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkInt;
	}

	/**
	 * 打印示例结果数据并用其构造校验器
	 */
	public static void main(String[] args) {
		// Sample result string in the format the other methods parse.
		String content = "resultStatus={9000};memo={付款成 功。};result={partner=\"YOUR_PARTNER_ID\"&seller=\"YOUR_PARTNER_ID\"&out_trade_no=\"258\"&subject=\"谭维维新发专辑《3》\"&body=\"1.我，2.在那遥远的地方，3.艳阳天，4.混蛋，5.睡吧宝贝，6.尘埃，7.想见（共7首）\"&total_fee=\"0.01\"&notify_url=\"http://api.example:8808/appclient/AliPay_callback.htm\"&success=\"true\"&sign_type=\"RSA\"&sign=\"SeaNan1EsA/FF4NL0uHnqbi+n6HnWD15pRtl2FZazbCf7jpH3Z3fGboUq9IcqLzMdsexQIpgryS4bYRqMo9pQiDNAbWaj5tAyljXSOOcsZGxT2M9HPlcDdF4TZUbQsZvOoy1hFTdyIiC3WTj8sz8fNvhVHjPHw/HOo1tVAq4T/Y=\"}";
		System.out.println(content);
		new ResultChecker(content);
	}

}
