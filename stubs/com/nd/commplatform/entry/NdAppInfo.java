/* Stand-in for the 91 SDK's NdAppInfo: the app id, key and context handed to initial. */
package com.nd.commplatform.entry;

import android.content.Context;

/**
 * 91应用信息
 */
public class NdAppInfo {
	private int mAppId;
	private String mAppKey;
	private Context mCtx;

	public int getAppId() {
		return mAppId;
	}

	public void setAppId(int appId) {
		mAppId = appId;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	public Context getCtx() {
		return mCtx;
	}

	public void setCtx(Context ctx) {
		mCtx = ctx;
	}
}
