/*
 * Keeps the billing parameters in static fields and hands out one lazily created Get2ApiImpl built
 * from them. One of the two init methods must run before the first getApi call, because getApi
 * passes the parameters to ApiInitialization only when it creates the instance. Later init calls
 * change the fields but not the instance already returned.
 */
package com.torvira.comm.pay.api;

import android.os.Bundle;

import com.torvira.api.Get2ApiImpl;

public class Api {
	// APPID
	public static int mappid;
	// 计费的TKEY
	private static String mT_KEY;
	// 计费的TID
	private static String mT_ID;
	// 支付通道选择，默认是0
	private static int mPayClient=0;
	// Api实现类
	private static Get2ApiImpl mApiInterface;

	/**
	 * Returns the same instance on every call after the first.
	 */
	public static Get2ApiImpl getApi() {
		// 首次调用时创建并初始化
		if (mApiInterface == null) {
			mApiInterface = new Get2ApiImpl();// 实例化Get2ApiImpl
			mApiInterface.ApiInitialization(mappid, mT_KEY, mT_ID,mPayClient);// 初始化 
		}
		return mApiInterface;
	}

	/**
	 * 初始化计费参数  在调用api之前一定要调用此方法设置参数，
	 * @param appID
	 *            计费APPID
	 * @param T_KEY
	 *            KEY
	 * @param T_ID
	 *            TID
	 * @param PayClient
	 *            支付通道选择
	 * 
	 */
	public static void init(int appID, String T_KEY, String T_ID,int PayClient) {
		mappid = appID;
		mT_KEY = T_KEY;
		mT_ID = T_ID;
		mPayClient=PayClient;
	}

	/**
	 * Only keys present in the Bundle overwrite a field, so missing keys keep earlier values; e.g.
	 * a Bundle without PAY_CLIENT leaves the channel at 0 or at whatever an earlier init set.
	 */
	public static void init(Bundle args) {
		if (args.containsKey("APPID")) {
			mappid = args.getInt("APPID");
		}
		if (args.containsKey("T_KEY")) {
			mT_KEY = args.getString("T_KEY");
		}
		if (args.containsKey("T_ID")) {
			mT_ID = args.getString("T_ID");
		}
		if (args.containsKey("PAY_CLIENT")) {
			mPayClient=args.getInt("PAY_CLIENT");
		}
	}
}
