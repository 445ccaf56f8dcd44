/*
 * Signs a string with a PKCS#8 private key and checks a signature with an X.509 public key, both
 * using SHA1withRSA over the UTF-8 bytes of the content. Keys and signatures travel as base64.
 * Both methods turn every error into their failure result instead of throwing.
 */
package com.torvira.comm.pay.aplipay.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 签名与验签（SHA1withRSA，密钥和签名都是 base64）
 */
public class Rsa {

	private static final String ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static final String CHARSET = "UTF-8";

	/**
	 * 验签
	 * 
	 * @param content 被签名的内容
	 * @param sign base64 签名
	 * @param publicKey base64 X.509 公钥
	 * @return 签名正确为 true，其余（含任何异常）为 false
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(
					Base64.decode(publicKey, Base64.DEFAULT)));

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(pubKey);
			// The signer must hash the same UTF-8 bytes, or a correct signature will not verify.
			signature.update(content.getBytes(CHARSET));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 签名
	 * 
	 * @param content 要签名的内容
	 * @param privateKey base64 PKCS#8 私钥
	 * @return base64 签名（不换行），失败为 null
	 */
	public static String sign(String content, String privateKey) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(
					Base64.decode(privateKey, Base64.DEFAULT)));

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes(CHARSET));
			// NO_WRAP gives one line with no breaks, so the signature can be placed inside a
			// single-line order string.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
