/*
 * Turns the commplatform pay result into SDK actions through the PtFacade singleton, using the
 * order passed in at construction.
 */
package com.talsavia.pdk.api;

import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.listener.CallbackListener;

public class PtUnicomPayCallBack extends CallbackListener<PayResult>{
	private String putaoOrder;
	
	public PtUnicomPayCallBack(String putaoOrder) {
		super();
		this.putaoOrder = putaoOrder;
	}

	@Override
	public void callback(int code, PayResult payResult) {
		PtLog.logWithTag("unicom", " PtUnicomPayCallBack code:" + code + "..payResult to string:" + payResult );
		// payResult may be null, so its fields are logged only after this check.
		if (payResult != null) {
			PtLog.logWithTag("unicom", " PtUnicomPayCallBack code:" + code + " payResult:" + payResult.getTradeStatus() + " getNote:" + payResult.getNote() + " getConsumeStreamId:" + payResult.getConsumeStreamId() );
		}
		// Code 0 means the payment was submitted, not confirmed; the result comes from the status
		// query, which is skipped when no order was given. -12 is a cancel; any other code hides
		// the views and is passed on to onFailure.
		if (0 == code) {
			// 支付提交成功，先显示loading，再查询支付结果
			PtFacade.getInstance().showPaymentLoadingView();
			if (putaoOrder != null) {
				PtFacade.getInstance().queryPaymentStatusByPutaoOrder(putaoOrder);
			}
		} else if (-12 == code) {
			// 支付取消
			PtFacade.getInstance().hideAllViews();
			PtPurchaseListener<PtReceipt> listener = PtFacade.getInstance().getReceiptListener();
			if (listener != null) {
				listener.onCancel();
			}
		} else {
			// 支付失败
			PtFacade.getInstance().hideAllViews();
			PtPurchaseListener<PtReceipt> listener = PtFacade.getInstance().getReceiptListener();
			if (listener != null) {
				listener.onFailure(code, "支付失敗");
			}
		}
	}
}
