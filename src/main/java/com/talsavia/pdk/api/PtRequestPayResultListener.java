/*
 * Two-method callback for a payment outcome, onSuccess or onFailure, neither carrying any details.
 */
package com.talsavia.pdk.api;

/**
 * 支付结果监听器接口
 */
public interface PtRequestPayResultListener {
	public void onSuccess();

	public void onFailure();
}
