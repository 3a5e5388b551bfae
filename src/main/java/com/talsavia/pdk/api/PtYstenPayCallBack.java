/*
 * Handles the billing SDK's pay result using the order held in PtYstenManager, so initPutaoOrder
 * must run before payment, or the success query gets null.
 */
package com.talsavia.pdk.api;

import com.welmerio.sdk.billing.api.BillingResult;
import com.welmerio.sdk.billing.api.GameInterface;

public class PtYstenPayCallBack implements GameInterface.IPayCallback{

	@Override
	public void onResult(int resultCode, String billingIndex, Object object) {
		PtLog.logWithTag("ysten", " PtYstenPayCallBack onResult resultCode:" + resultCode + " billingIndex:" + billingIndex + " ...obj:" + object);
		// SUCCESS queries the status for the stored order. PROCESSING hides the views and shows
		// the order query notice on a new thread. Every other code cancels the pay flow through
		// the facade.
		if (resultCode == BillingResult.SUCCESS) {//成功
			final String putaoOrder = PtYstenManager.getInstance().getPutaoOrder();
			PtFacade.getInstance().queryPaymentStatusByPutaoOrder(putaoOrder);
		}else if (resultCode == BillingResult.PROCESSING){
			final String putaoOrder = PtYstenManager.getInstance().getPutaoOrder();
			PtLog.logWithTag("ysten", ".....ysten pay call back cancel case other callback resultCode:" + resultCode + "  object:" + object + "  memory putaoOrder:" + putaoOrder);
			// 隐藏所有界面并显示订单查询提示框
			new Thread(new Runnable() {
				@Override
				public void run() {
					PtFacade.getInstance().hideAllViews();
					PtFacade.getInstance().showOrderQueryNotifyView();
				}
			}).start();
		}else {
			PtLog.logWithTag("ysten", ".....ysten pay call back cancel payment view:");
			PtFacade.getInstance().cancelCyberOrderPay();
		}
	}
}
