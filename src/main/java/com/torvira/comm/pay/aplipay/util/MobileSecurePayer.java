/*
 * Runs one payment by binding to the Alipay service, calling its blocking Pay on a new thread,
 * unbinding, and posting the result string to the caller's Handler. A static flag guarded by sLock
 * stops a second payment from starting until the first has finished or failed to bind.
 */
package com.torvira.comm.pay.aplipay.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alipay.android.app.IAlixPay;

/**
 * 调用支付宝安全支付服务进行支付
 */
public class MobileSecurePayer {

	private static final String TAG = "MobileSecurePayer";

	/**
	 * 安全支付服务的 action（即其接口名）
	 */
	public static final String ALIPAY_SERVICE_ACTION = "com.alipay.android.app.IAlixPay";

	/**
	 * 同一时间只允许一笔支付。调用方每次都 new 一个对象，所以标志是静态的。
	 */
	private static final Object sLock = new Object();
	private static boolean sPaying = false;

	/**
	 * 发起支付。结果串在后台线程取得，以 what 为消息号、结果串为 obj 发给 callback；
	 * 服务出错时 obj 为 null。
	 * 
	 * @param order 带签名的订单串
	 * @param callback 接收结果的 Handler
	 * @param what 结果消息号（AlixId.RQF_PAY）
	 * @param activity 用来绑定服务
	 * @return 已开始绑定服务为 true；已有支付在进行或服务绑定不上为 false
	 */
	public boolean pay(final String order, final Handler callback,
			final int what, final Activity activity) {
		synchronized (sLock) {
			if (sPaying) {
				return false;
			}
			// The test and the set happen under one lock, so two threads cannot both start a
			// payment.
			sPaying = true;
		}

		final Context context = activity;
		ServiceConnection conn = new ServiceConnection() {
			private boolean started = false;

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// 重连时不再重复支付
				if (started) {
					return;
				}
				started = true;
				final IAlixPay alixPay = IAlixPay.Stub.asInterface(service);
				final ServiceConnection self = this;
				// Pay 会阻塞到用户完成支付，放到后台线程
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result = null;
						try {
							result = alixPay.Pay(order);
						} catch (Exception e) {
							Log.e(TAG, "Pay failed", e);
						}
						try {
							context.unbindService(self);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The flag is cleared before the result is posted, so the Handler can
						// start a new payment when it receives the result.
						synchronized (sLock) {
							sPaying = false;
						}
						if (callback != null) {
							Message msg = callback.obtainMessage(what, result);
							callback.sendMessage(msg);
						}
					}
				}).start();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};

		Intent intent = new Intent(ALIPAY_SERVICE_ACTION);
		// Setting the package makes the intent explicit, which bindService requires from API 21.
		intent.setPackage(MobileSecurePayHelper.ALIPAY_PACKAGE);
		boolean bound = false;
		try {
			bound = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		} finally {
			if (!bound) {
				// 绑定失败也要释放连接
				try {
					context.unbindService(conn);
				} catch (Exception e) {
					e.printStackTrace();
				}
				synchronized (sLock) {
					sPaying = false;
				}
			}
		}
		return bound;
	}
}
