/*
 * Resolves resources by name at run time through getIdentifier, searching the context's own
 * package.
 */
package com.welmerio.sdk.billing.utils;

import android.content.Context;

public class ResourcesUtils {
	/**
	 * 功能：按名称查找应用包内的资源id，找不到时返回0
	 */
	public static int getResourcesId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
