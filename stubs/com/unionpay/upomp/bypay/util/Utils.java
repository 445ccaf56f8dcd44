/* Stand-in for the UnionPay plugin's Utils: keeps the host's package name. */
package com.unionpay.upomp.bypay.util;

/**
 * 银联插件工具
 */
public class Utils {
	private static String sPackageName;

	public static void setPackageName(String packageName) {
		sPackageName = packageName;
	}
}
