package com.talsavia.pdk.api;

/**
 * Immutable holder for the values passed to the status query URL.
 */
public class OrderQuery {
	public String getCyberOrderSn() {
		return cyberOrderSn;
	}

	private String appId;
	private String orderSn;
	private String cyberOrderSn;

	public OrderQuery(String appId, String orderSn, String cyberOrderSn) {
		this.appId = appId;
		this.orderSn = orderSn;
		this.cyberOrderSn = cyberOrderSn;
	}

	public String getAppId() {
		return appId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	/**
	 * Values are concatenated without URL encoding; for example ("a1","c9") gives
	 * "app=a1&cyber_order_sn=c9".
	 */
	public static String buildQuery(String appId, String cybercloudOrderSn) {
		String query = "app=" + appId + "&cyber_order_sn=" + cybercloudOrderSn;
		return query;
	}
}
