/* Stand-in for the UnionPay plugin's Utils: takes the host's package name, which the stand-in
 * does not need. */
package com.unionpay.upomp.bypay.util;

/**
 * 银联插件工具
 */
public class Utils {
	public static void setPackageName(String packageName) {
		// 替身插件用不到宿主包名
	}
}
