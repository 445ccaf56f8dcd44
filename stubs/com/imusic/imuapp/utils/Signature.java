/* Stand-in for the iMusic SDK's Signature: a real RFC 2104 HMAC-SHA1, base64 encoded. */
package com.imusic.imuapp.utils;

import android.util.Base64;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名工具
 */
public class Signature {
	private static final String HMAC_SHA1 = "HmacSHA1";

	/**
	 * @param data
	 *            要签名的内容（UTF-8）
	 * @param key
	 *            密钥（UTF-8）
	 * @return HMAC-SHA1 的 base64 文本（不换行）
	 */
	public static String calculateRFC2104HMAC(String data, String key)
			throws SignatureException {
		try {
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), HMAC_SHA1));
			byte[] raw = mac.doFinal(data.getBytes("UTF-8"));
			return Base64.encodeToString(raw, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new SignatureException("HMAC failed: " + e.getMessage());
		}
	}
}
