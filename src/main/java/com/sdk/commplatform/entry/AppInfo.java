package com.sdk.commplatform.entry;

import android.content.Context;

/**
 * 应用信息，Init时传给SDK
 */
public class AppInfo {
	/**
	 * 加载SDK所用的上下文
	 */
	public Context ctx;
}
