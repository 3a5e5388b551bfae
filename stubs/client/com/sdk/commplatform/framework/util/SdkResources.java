package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Stand-in for the channel SDK's resources: the SDK stand-in has none of its own, so these are
 * the app's.
 */
public class SdkResources {
	private Resources resources;

	private SdkResources(Resources resources) {
		this.resources = resources;
	}

	public static SdkResources getResources(Context context, String apkPath) {
		return new SdkResources(context.getResources());
	}

	public Resources getResources() {
		return resources;
	}
}
