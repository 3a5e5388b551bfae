/*
 * Holds one order's status as returned by the order query: two order numbers, a product name, a
 * status code and an amount that ConfirmOrderView shows as hundredths of a yuan. OrderStatusPoller
 * builds it from the response body and checks the status code.
 */
package com.talsavia.pdk.api;

import org.json.JSONObject;

public class OrderStatus {
	private String orderSn;
	private String cyberOrderSn;
	private String productName;
	private int status;
	private int amount;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getCyberOrderSn() {
		return cyberOrderSn;
	}

	public void setCyberOrderSn(String cyberOrderSn) {
		this.cyberOrderSn = cyberOrderSn;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Reads order_sn, cyber_order_sn, product_name, status and amount before setting any field. If
	 * any of them is missing or the text isn't JSON, the exception is swallowed and the method
	 * returns an object with null strings and zeros, never null.
	 */
	public static OrderStatus fromJson(String jsonString) {
		OrderStatus bean = new OrderStatus();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String putaoOrderNum = jsonObject.getString("order_sn");
			String cybercloudOrderNum = jsonObject.getString("cyber_order_sn");
			String productName = jsonObject.getString("product_name");
			int status = jsonObject.getInt("status");
			int amount = jsonObject.getInt("amount");
			bean.setOrderSn(putaoOrderNum);
			bean.setCyberOrderSn(cybercloudOrderNum);
			bean.setStatus(status);
			bean.setAmount(amount);
			bean.setProductName(productName);
		} catch (Exception e) {

		}
		return bean;
	}
}
