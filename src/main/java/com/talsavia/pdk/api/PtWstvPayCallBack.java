/*
 * Maps the WsPay order result to SDK actions for the one order passed in at construction.
 */
package com.talsavia.pdk.api;

import android.os.Bundle;

import com.wstv.pay.WsPayOrderCallBack;

/**
 * wstv 支付回调
 */
class PtWstvPayCallBack implements WsPayOrderCallBack{
	private String putaoOrder;

	public PtWstvPayCallBack(String putaoOrder) {
		super();
		this.putaoOrder = putaoOrder;
	}

	@Override
	public void callBack(int status, String result) {
		PtLog.logWithTag("wstv", "...........status:" + status + " result:" + result);
		// Status 0 hands the order to queryCyberOrderPayStatus in a Bundle under the key
		// putaoOrder. -1 is treated as a cancel and -2 as a failure, and each tells the listener
		// before the views are hidden. Any other status does nothing.
		if (status == 0) {
			// 支付成功，查询支付结果
			Bundle bundle = new Bundle();
			bundle.putString("putaoOrder", putaoOrder);
			PtFacade.getInstance().queryCyberOrderPayStatus(bundle);
		} else if (-1 == status) {
			PtPurchaseListener<PtReceipt> listener = PtFacade.getInstance().getReceiptListener();
			if (listener != null) {
				listener.onCancel();
			}
			PtFacade.getInstance().hideAllViews();
		} else if (-2 == status) {
			// 支付失败
			PtPurchaseListener<PtReceipt> listener = PtFacade.getInstance().getReceiptListener();
			if (listener != null) {
				listener.onFailure(status, "支付失败");
			}
			PtFacade.getInstance().hideAllViews();
		}
	}
}
