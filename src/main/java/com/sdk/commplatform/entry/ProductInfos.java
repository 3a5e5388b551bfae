package com.sdk.commplatform.entry;

/**
 * Passed to the loaded SDK as is; the SDK fills or reads it.
 */
public class ProductInfos {
}
