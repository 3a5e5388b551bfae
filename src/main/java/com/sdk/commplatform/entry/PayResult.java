/*
 * Immutable payment result holding the trade status, note and consumption stream id exactly as the
 * constructor received them, read back through getters.
 */
package com.sdk.commplatform.entry;

/**
 * 支付结果
 */
public class PayResult {
	private String tradeStatus;
	private String note;
	private String consumeStreamId;

	public PayResult(String tradeStatus, String note, String consumeStreamId) {
		this.tradeStatus = tradeStatus;
		this.note = note;
		this.consumeStreamId = consumeStreamId;
	}

	public String getTradeStatus() {
		return tradeStatus;
	}

	public String getNote() {
		return note;
	}

	public String getConsumeStreamId() {
		return consumeStreamId;
	}
}
