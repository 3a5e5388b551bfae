/*
 * Immutable holder for the app id, CyberSDK order number and sign that OrderStatusPoller uses to
 * build its query URL. buildQuery joins two values without URL encoding, e.g. ("a1", "c9") gives
 * app=a1&cyber_order_sn=c9.
 */
package com.talsavia.pdk.api;

public class OrderQuery {
	public String getSign() {
		return sign;
	}

	private String appId;
	private String cyberOrderSn;
	private String sign;

	public OrderQuery(String appId, String cyberOrderSn, String sign) {
		this.appId = appId;
		this.cyberOrderSn = cyberOrderSn;
		this.sign = sign;
	}

	public String getAppId() {
		return appId;
	}

	public String getCyberOrderSn() {
		return cyberOrderSn;
	}

	public static String buildQuery(String appId, String cybercloudOrderSn) {
		return "app=" + appId + "&cyber_order_sn=" + cybercloudOrderSn;
	}
}
