/*
 * Exposes one fixed version string as a public constant.
 */
package com.welmerio.sdk.billing.utils;

public class Platform {
	public static final String version = "V2.1.7.2";
}
