package com.sdk.commplatform;

import android.content.res.Resources;

/**
 * Proxy component of the loaded SDK: it loads the SDK's classes and resources through these,
 * which Commplatform.startCotext sets.
 */
public class ProxyService {
	/**
	 * Null until Commplatform.startCotext runs; every later run overwrites both.
	 */
	public static ClassLoader mClassLoader;
	public static Resources mResource;
}
