/*
 * Mutable holder for one payment channel: a kind, a pay URL and pay info, which
 * PayOrder.parseChannels fills from one JSON array entry.
 */
package com.talsavia.pdk.api;

class PayChannel {
	private String kind;
	private String payUrl;
	private String payInfo;
	public String getPayUrl() {
		return payUrl;
	}
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public String getPayInfo() {
		return payInfo;
	}
	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
	
	
}
