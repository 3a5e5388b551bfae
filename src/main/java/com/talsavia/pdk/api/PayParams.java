/*
 * Holds the parameters of one purchase request as strings: action, app and package names, a
 * payment key, trade number, and goods price and name. fromJson fills them from a JSON object; the
 * rest is plain getters and setters.
 */
package com.talsavia.pdk.api;

import org.json.JSONException;
import org.json.JSONObject;

class PayParams {
	private String action;
	private String appName;
	private String packageName;
	private String paymentMd5Key;
	private String tradeNum;
	private String goodsPrice;
	private String goodsName;
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getPaymentMd5Key() {
		return paymentMd5Key;
	}
	public void setPaymentMd5Key(String paymentMd5Key) {
		this.paymentMd5Key = paymentMd5Key;
	}
	public String getTradeNum() {
		return tradeNum;
	}
	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}
	public String getGoodsPrice() {
		return goodsPrice;
	}
	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	
	/**
	 * Never returns null. All seven keys are read before any setter runs, so a missing key raises
	 * a caught JSONException and every field stays null rather than only some being set.
	 */
	protected static PayParams fromJson( String json ){
	    
		PayParams pay=new PayParams();
        try {
        	  JSONObject jsonObject = new JSONObject(json);
              // "action" is read with get and a cast, so a non-string value throws
              // ClassCastException, which the JSONException handler does not catch.
              String action = (String) jsonObject
                      .get("action");
              String appName = jsonObject.getString("appName");
              String packageName = jsonObject.getString("packageName");
              // The JSON key is spelled paymentMD5Key, with upper-case MD5, unlike the field name.
              String paymentMD5Key = jsonObject.getString("paymentMD5Key");
              String goodsName = jsonObject.getString("goodsName");
              String goodsPrice = jsonObject.getString("goodsPrice");
              String tradeNum = jsonObject.getString("tradeNum");
              pay.setAction(action);
              pay.setAppName(appName);
              pay.setPackageName(packageName);
              pay.setPaymentMd5Key(paymentMD5Key);
              pay.setGoodsName(goodsName);
              pay.setGoodsPrice(goodsPrice);
              pay.setTradeNum(tradeNum);
              
        } catch (JSONException e) {
        	e.printStackTrace();
        }
		return pay;
	}
	
	
	
}
