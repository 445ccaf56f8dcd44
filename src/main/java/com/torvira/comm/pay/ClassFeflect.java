/*
 * Checks whether a payment channel's SDK classes are on the classpath, and loads POS classes
 * through a DexClassLoader from a jar kept in an app-private directory. isExist maps a pay type to
 * one fixed class name and asks Class.forName about it. doMethod and getClass both go through
 * loadPosClass, which returns null when the jar file is absent or the class cannot be loaded.
 * Every failure is printed and swallowed, so callers only ever see false or null.
 */
package com.torvira.comm.pay;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射查找相关支付业务相关的类
 */
public class ClassFeflect {

	private static String POS_CLASS = "com.unionpay.upomp.bypay.util.UPOMP";
	private static String CNMM_CLASS = "mm.purchasesdk.Purchase";
	private static String ND_CLASS = "com.nd.commplatform.NdCommplatform";
	private static String WO3G_CLASS = "com.infinit.MultimodeBilling.MutimodeBillingPulgin";
	private static String ALIPAY_CLASS = "com.alipay.android.app.IAlixPay";
	private static String DXSMS_CLASS= "com.imusic.imuapp.sdk.UserApi";
	private static String SECONDARY_DEX_PATH = "jartext";//存放jar的应用私有目录名，其他应用不能替换其中的jar
	private static final String SECONDARY_DEX_NAME = "secondary_dex.jar";


	/**
	 * Returns true only when Class.forName finds the class; a missing class prints its stack trace
	 * and yields false.
	 */
	public static boolean feflect(String load_class) {
		boolean ret = false;
		try {
			Class<?> mClass = Class.forName(load_class);
			if (mClass != null) {
				ret = true;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	/**
	 * Pay types without a case here fall through to false, so they are always treated as missing.
	 */
	public static boolean isExist(int paytype) {
		boolean ret = false;
		switch (paytype) {
		case PayManager.PAYCOMM_ALIPAY:
			ret = feflect(ALIPAY_CLASS);
			break;
		case PayManager.PAYCOMM_91:

			ret = feflect(ND_CLASS);

			break;
		case PayManager.PAYCOMM_WO3G:

			ret = feflect(WO3G_CLASS);
			break;
		case PayManager.PAYCOMM_CNMM:

			ret = feflect(CNMM_CLASS);
			break;
		case PayManager.PAYCOMM_POS:
			ret = feflect(POS_CLASS);
			break;
		case PayManager.PAYCOMM_DXSMS:
		
			ret = feflect(DXSMS_CLASS);
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * 反射POS的类
	 * 
	 * @param context
	 *            activity的context
	 * @param class_name
	 *            要加载的类名
	 * @return 从jar文件加载进来的类
	 */
	private static Class<?> loadPosClass(Context context,String class_name) {

		// Optimized dex output goes to its own private "outdex" directory, separate from the
		// directory that holds the jar.
		File dexOutputDir = context.getDir("outdex", 0);
		File file = new File(context.getDir(SECONDARY_DEX_PATH, 0), "upomp_bypay_lib.jar");
		DexClassLoader dexclass = null;
		Class<?> c=null;
		// If the jar file does not exist, no loader is created and the method returns null without
		// throwing.
		if (file.exists()) {
			dexclass = new DexClassLoader(file.getAbsolutePath(),
					dexOutputDir.getAbsolutePath(), null, context.getClassLoader());

		}
		if (dexclass != null) {
			try {
				c = dexclass.loadClass(class_name);
				  // Loading also builds one instance through the public no-arg constructor and
				  // then discards it. If that step throws, c already holds the loaded class and is
				  // still returned.
				  Constructor<?> localConstructor = c.getConstructor();
	                localConstructor.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}catch (SecurityException e) {
				e.printStackTrace();
			}catch (NoSuchMethodException e) {
				e.printStackTrace();
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return c;
	}
	

	
	public static  Object doMethod(Context c,String classname,String methodname,Object...objects){
		   Class<?> utils = loadPosClass(c,classname );

			Object result = null;

			if (utils != null) {
				try {
				
					Class[] pclass = null;
					Object[] args =  null;

					// Each parameter type is taken from the argument's runtime class, so getMethod
					// finds a method only when its declared parameter types are exactly those
					// classes. A primitive or supertype parameter will not match. Calling with no
					// varargs gives an empty array rather than null.
					if (objects != null) {
						pclass = new Class[objects.length];
						args = new Object[objects.length];
						for (int i = 0; i < objects.length; i++) {
							pclass[i] = objects[i].getClass();
							args[i] = objects[i];
						}
					}
					Method m = utils.getMethod(methodname,pclass);
					
					result = m.invoke(methodname,args);
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
		   return result;
	}
	
	/**
	 * Returns the class loaded from the POS jar, or null under the same conditions as
	 * loadPosClass; a successful load also instantiates the class once.
	 */
	public static  Class<?> getClass(Context c,String classname){
		   
		return loadPosClass(c,classname);
		
	}
	
}
