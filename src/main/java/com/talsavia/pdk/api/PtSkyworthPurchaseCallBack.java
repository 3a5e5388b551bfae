/*
 * Receives the CcApi purchase result and hands it on, either to a receipt query or straight to the
 * stored listener.
 */
package com.talsavia.pdk.api;

import com.coocaa.ccapi.CcApi;

/**
 * 创维支付结果回调
 */
public class PtSkyworthPurchaseCallBack implements CcApi.PurchaseCallBack {
	// 应用编码
	private String app;
	// 订单号
	private String order;
	// 客户端版本号
	private String version;
	private PtPurchaseListener<PtReceipt> listener;

	public PtSkyworthPurchaseCallBack(String app, String order,
			String version, PtPurchaseListener<PtReceipt> listener) {
		super();
		this.app = app;
		this.order = order;
		this.version = version;
		this.listener = listener;
	}

	@Override
	public void pBack(int pStat, String appId, String trxid, String mStr,
			double money, String other, String ptext) {
		// pStat 0 starts a receipt query for the stored order, which reports to the listener.
		// Every other value calls onFailure with code 1000 and the message mStr.
		if (pStat == 0) {
			PtFacade.getInstance().queryPaymentReceiptsByCallBack(order, listener);
		} else if (pStat == 1) {
			listener.onFailure(1000, mStr);
		} else {
			listener.onFailure(1000, mStr);
		}
	}

}
