/*
 * Asks ActivityManager and PackageManager about other processes and packages: whether a process is
 * running, whether a package is known, and a package's version name and code. Each method is
 * static and takes the Context to query with, and the package methods answer a null or empty name
 * with false, "" or 0 instead of a lookup.
 */
package com.welmerio.sdk.billing.utils.app;

import java.util.Iterator;
import java.util.List;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class Check {
	public static boolean isRunning(Context context, String processName) {  
		boolean flag = false;
		ActivityManager manager = (ActivityManager) context  
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> list = manager
				.getRunningAppProcesses();
		for (Iterator<RunningAppProcessInfo> iterator = list.iterator(); iterator
				.hasNext();) {
			RunningAppProcessInfo process = iterator.next();
			// Compares exact process names and stops at the first match.
			if (process.processName.equals(processName)) {
				flag = true;
				break;
			}
		} 
		return flag;
	} 
	
	public static boolean checkApplication(Context context,String pkgname){
		if(pkgname == null || "".equals(pkgname)){
			return false;
		}
		try {
		// GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept; only
		// NameNotFoundException leads to false.
		context.getPackageManager().getApplicationInfo(pkgname, PackageManager.GET_UNINSTALLED_PACKAGES);
		return true;
		}catch (NameNotFoundException e) {}
		
		return false;
	}
	
	/**
	 * 获取apk版本名称
	 */
	public static String getVersionName(Context context,String pkgname){
		if(pkgname == null || "".equals(pkgname)){
			return "";
		}
		String versionName = "";
		try {
			PackageInfo packageinfo = context.getPackageManager().getPackageInfo(pkgname, 0);
			versionName = packageinfo.versionName;//apk版本名
		} catch (NameNotFoundException e) {
			// An unknown package returns the initial "".
			return versionName;
		}
		return versionName;
	}
	
	/**
	 * 获取apk的version_code
	 */
	public static int getVersion(Context context,String pkgname){
		if(pkgname == null || "".equals(pkgname)){
			return 0;
		}
		int versionCode = 0;
		try {
			PackageInfo packageinfo = context.getPackageManager().getPackageInfo(pkgname, 0);
			versionCode = packageinfo.versionCode;//apk版本号
		} catch (NameNotFoundException e) {
			// An unknown package returns the initial 0.
			return versionCode;
		}
		return versionCode;
	}

}
