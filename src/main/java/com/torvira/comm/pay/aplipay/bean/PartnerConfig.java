package com.torvira.comm.pay.aplipay.bean;

/**
 * 支付宝合作商户配置
 */
public class PartnerConfig {

	// 合作商户ID
	public static final String PARTNER = "";
	// 支付宝收款账号
	public static final String SELLER = "";
	
	// 商户私钥
	public static final String RSA_PRIVATE = "";
	
	// 支付宝公钥
	public static final String RSA_ALIPAY_PUBLIC = "";
	
	// 支付插件文件名
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin231_0901.apk";
}
