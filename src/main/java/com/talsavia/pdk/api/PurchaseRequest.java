/*
 * Carries the five order fields that CyberManager.parseOrder reads from JSON and that
 * requestPurchase copies into the CyberSDK parameter map under AppOrderNumber, BackUri,
 * ProductCode, Amount and PrivateInfo. amount is an int and is sent as its decimal string, e.g.
 * 600 becomes "600".
 */
package com.talsavia.pdk.api;

/**
 * 封装下单需要用的一些参数
 * 
 */
class PurchaseRequest extends BaseModel {
	
	/**回调地址*/
	private String callbackUrl;
	/**订单号*/
	private String orderNumber;
	/**产品编号 */
	private String productCode;
	/**产品金额*/
	private int amount;
	/**私有信息*/
	private String privateInfo;

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getPrivateInfo() {
		return privateInfo;
	}

	public void setPrivateInfo(String privateInfo) {
		this.privateInfo = privateInfo;
	}

}
