/*
 * Holds one package name and three fully qualified activity class names inside that package as
 * shared string constants.
 */
package com.welmerio.sdk.billing.utils;

public class Constants {
	public static final String PKG_NAME = "com.istv.appcenter";
	public static final String PKG_MAIN_CLASS = "com.istv.appcenter.activity.MainActivity";
	public static final String PKG_PAYMENT_CLASS = "com.istv.appcenter.activity.Payment";
	public static final String PKG_EXIT_CLASS = "com.istv.appcenter.activity.GameExit";
}
