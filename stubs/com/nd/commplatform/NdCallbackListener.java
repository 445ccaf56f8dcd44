/* Stand-in for the 91 SDK's NdCallbackListener: the result callback the platform calls. */
package com.nd.commplatform;

/**
 * 91平台结果回调
 */
public abstract class NdCallbackListener<T> {
	/**
	 * @param responseCode
	 *            0 表示请求成功
	 * @param t
	 *            结果
	 */
	public abstract void callback(int responseCode, T t);
}
