/*
 * For requestPurchase, only the first of onSuccess, onFailure or onCancel reaches the game;
 * onReady passes through before them.
 */
package com.talsavia.pdk.api;

/**
 * 购买结果监听器
 */
public interface PtPurchaseListener<T> {
	/**
	 * 支付成功，result为收据
	 */
	public void onSuccess(T result);

	/**
	 * 失败，errorCode取PtCallBackStatus中的值或渠道返回的错误码
	 */
	public void onFailure(int errorCode, String msg);

	public void onCancel();

	/**
	 * 订单已创建，进入渠道支付
	 */
	public void onReady();
}
