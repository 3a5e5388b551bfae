/*
 * Mutable payment request filled field by field through setters; of its eight fields only the
 * trade number has a getter here, so the others are written but read by nothing in this class. No
 * value is checked: amounts and strings, null included, are stored as given.
 */
package com.sdk.commplatform.entry;

/**
 * 支付请求信息
 */
public class Payment {
	private String tradeNo;
	private String subject;
	private String desc;
	private String productId;
	private double amount;
	private String currency;
	private String note;
	private String notifyURL;

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}
}
