package com.sdk.commplatform.framework.util;

import android.content.Context;

/**
 * Stand-in for the channel SDK's dex loader: no dex can be loaded here, so it hands back the
 * app's class loader, which holds the SDK stand-in.
 */
public class SdkClassLoader {
	public static ClassLoader getClassLoader(Context context, String apkPath) {
		return context.getClassLoader();
	}
}
