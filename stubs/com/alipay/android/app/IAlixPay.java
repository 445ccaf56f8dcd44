/* Stand-in for the Alipay secure pay service's AIDL interface IAlixPay (String Pay(String)). The
 * service itself is not rebuilt: a test binds its own Stub. asInterface only returns a local Stub;
 * there is no Proxy for a remote binder, so it answers null for one. */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 安全支付服务接口
 */
public interface IAlixPay extends IInterface {

	/**
	 * 支付
	 * 
	 * @param info
	 *            签名后的订单信息
	 * @return 支付结果
	 */
	String Pay(String info) throws RemoteException;

	public static abstract class Stub extends Binder implements IAlixPay {
		private static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * 由绑定服务得到的 IBinder 取接口；只支持本地 Stub，其他返回 null
		 */
		public static IAlixPay asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IAlixPay) {
				return (IAlixPay) iin;
			}
			// A remote binder gives null here, unlike an AIDL-generated Stub, which wraps it in a
			// Proxy.
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
