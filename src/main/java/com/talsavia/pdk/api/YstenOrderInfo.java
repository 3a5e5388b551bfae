/*
 * Holds the billing point data for one order as the server returns it. Unlike the other fromJson
 * methods here, this one never returns null: on bad input it returns an instance whose fields keep
 * their defaults.
 */
package com.talsavia.pdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ysten 返回的订单信息封装
 */
public class YstenOrderInfo {
	/**
	 * Set from the isRepeated key.
	 */
	private boolean repeated;
	//用于标识商品信息的name
	private String billingName;
	//计费点Id
	private String billingIndex;
	//商品价格
	private String billingFee;
	//商品个数
	private int billingCount;
	//扩展信息
	private String extStr;
	//签名
	private String sign;
	
	public YstenOrderInfo(){
	}

	public boolean isRepeated() {
		return repeated;
	}

	public void setRepeated(boolean repeated) {
		this.repeated = repeated;
	}

	public String getBillingName() {
		return billingName;
	}

	public void setBillingName(String billingName) {
		this.billingName = billingName;
	}

	public String getBillingIndex() {
		return billingIndex;
	}

	public void setBillingIndex(String billingIndex) {
		this.billingIndex = billingIndex;
	}

	public String getBillingFee() {
		return billingFee;
	}

	public void setBillingFee(String billingFee) {
		this.billingFee = billingFee;
	}

	public int getBillingCount() {
		return billingCount;
	}

	public void setBillingCount(int billingCount) {
		this.billingCount = billingCount;
	}

	public String getExtStr() {
		return extStr;
	}

	public void setExtStr(String extStr) {
		this.extStr = extStr;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	
	/**
	 * All seven values are read before any setter runs, so a JSONException on any key leaves every
	 * field at its default: repeated false, billingCount 0 and the strings null. The exception is
	 * printed and logged, not thrown.
	 */
	public static YstenOrderInfo fromJson(String  jsonStr){
		YstenOrderInfo ysOrderInfo = new YstenOrderInfo();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			boolean isRepeated = jsonObj.getBoolean("isRepeated");
			String billingName = jsonObj.getString("billingName");
			// billingFee is read as a number and stored as its decimal text, so 600 in the JSON
			// becomes "600"; a non-numeric string makes getInt throw.
			int billingFee = jsonObj.getInt("billingFee");
			int billingCount = jsonObj.getInt("billingCount");
			String extStr = jsonObj.getString("extStr");
			String billingIndex = jsonObj.getString("billingIndex");
			String sign = jsonObj.getString("sign");
			PtLog.logWithTag("ysten", "......isRepeated:" + isRepeated + "...billingName:" + billingName + ".......billingFee:" + billingFee + "...billingCount:" + billingCount + "...extStr:" + extStr + "...billingIndex:" + billingIndex + "..sign" + sign);
			ysOrderInfo.setRepeated(isRepeated);
			ysOrderInfo.setBillingName(billingName);
			ysOrderInfo.setBillingCount(billingCount);
			ysOrderInfo.setBillingFee(String.valueOf(billingFee));
			ysOrderInfo.setBillingIndex(billingIndex);
			ysOrderInfo.setExtStr(extStr);
			ysOrderInfo.setSign(sign);
		} catch (JSONException e) {
			e.printStackTrace();
			PtLog.logWithTag("ysten", " jsonexception :" + e.getMessage());
		}
		
		return ysOrderInfo;
	}
}
