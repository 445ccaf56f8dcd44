/*
 * Singleton that resolves resource ids by name against the package of the last context given to
 * setCurrActivity, which must be called before any lookup.
 */
package com.torvira.comm.util;

import android.content.Context;

/**
 * 按名称查找资源ID。资源在宿主应用的包名下查找，所以合并了本库资源的宿主也能找到
 */
public enum InitResoures
{
	INSTANCE;

	private Context mContext;

	/**
	 * 设置当前界面，之后的查找都用它的资源
	 */
	public void setCurrActivity(Context context)
	{
		mContext = context;
	}

	/**
	 * @param name 资源名
	 * @param type 资源类型，如 layout、id、drawable、string、style
	 * @return 资源ID，找不到时为0
	 */
	public int findviewbystr(String name, String type)
	{
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}
}
