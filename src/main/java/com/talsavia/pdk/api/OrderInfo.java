/*
 * Holds one purchase order read from a JSON array and turns its fields into a fixed query string.
 * parseOrders builds one instance per array element through the full constructor. buildQueryString
 * reads an instance back through its getters and leaves out sign and signType.
 */
package com.talsavia.pdk.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderInfo {
	String productId;
	String currency;
	int price;
	int count;
	long purchaseDate;
	String uuid;
	String gamerId;
	String sign;
	String signType;
	long generateDate;
	
	/**
	 * Leaves every field at its Java default, null strings and zero numbers, which
	 * buildQueryString would write as "null" and 0.
	 */
	public OrderInfo(){
		
	}
	
	/*****************************************
	 *  功能：OrderInfo构造函数
	 * *************************************** 
	 * @param productId
	 * @param currency
	 * @param price
	 * @param count
	 * @param purchaseDate
	 * @param generateDate
	 * @param uuid
	 * @param gamerId
	 * @param sign
	 * @param signType
	 */
	public OrderInfo(String productId,String currency,int price,int count,long purchaseDate,long generateDate,
			String uuid,String gamerId,String sign,String signType){
		this.productId = productId;
		this.currency = currency;
		this.price = price;
		this.count = count;
		this.purchaseDate = purchaseDate;
		this.generateDate = generateDate;
		this.uuid = uuid;
		this.gamerId = gamerId;
		this.sign = sign;
		this.signType = signType;
	}
	
	
	/**
	 * Expects a JSON array whose elements are objects holding all ten keys read below; extra keys
	 * are ignored. A JSONException from a malformed array, a non-object element, or a missing or
	 * non-numeric field stops the loop. The list then holds only the orders before the bad
	 * element, and may be empty.
	 */
	public static ArrayList<OrderInfo> parseOrders(String orderJsonArray) {
		ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>();
		try {
			JSONArray jsonArray = new JSONArray(orderJsonArray);
			int len = jsonArray.length();
			for (int i = 0; i < len; ++i) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				
				String productId = jsonObject.getString("product_id");
				String currency = jsonObject.getString("currency");
				
				int price = jsonObject.getInt("price");
				int count = jsonObject.getInt("count");
				long purchaseDate = jsonObject.getLong("purchase_date");
				long generateDate=jsonObject.getLong("generate_date");
				
				String uuid = jsonObject.getString("uuid");
				String gamerId = jsonObject.getString("gamer_id");
				String sign = jsonObject.getString("sign");
				String signType = jsonObject.getString("sign_type");
			    // generateDate goes before uuid here to match the constructor's parameter order,
			    // not the order the keys are read in.
			    orders.add(new OrderInfo(productId,currency,price,count,purchaseDate,generateDate, uuid, gamerId, sign, signType));
			}
		} catch (JSONException e) {
			// The failure is only printed, so a caller gets a short or empty list back rather than
			// an exception.
			e.printStackTrace();
		}
		return orders;
	}

	 /**
	 * 功能：按字段名顺序把订单参数拼接成query字符串（不含sign和sign_type）
	 * @param order 订单
	 * @return String 拼接好的query
	 */
	protected static String buildQueryString(OrderInfo order) {
		// Keys appear in alphabetical order, joined by & with no URL encoding. For count 1 and
		// price 600 the string begins "count=1&currency=" and has "&price=600" after the
		// generate_date pair. A null string field is written as "null".
		StringBuilder sb = new StringBuilder();
		sb.append("count=");
		sb.append(order.getCount());
		sb.append("&currency=");
		sb.append(order.getCurrency());

		sb.append("&gamer_id=");
		sb.append(order.getGamerId());
		sb.append("&generate_date=");
		sb.append(order.getGenerateDate());
		sb.append("&price=");
		sb.append(order.getPrice());
		sb.append("&product_id=");
		// Reads the field directly; getProductId would return the same value.
		sb.append(order.productId);
		sb.append("&purchase_date=");
		sb.append(order.getPurchaseDate());
		sb.append("&uuid=");
		sb.append(order.getUuid());
		
		return sb.toString();
	}
	
	public String getProductId() {
		return productId;
	}
	
	
	public String getCurrency() {
		return currency;
	}
	

	public int getPrice() {
		return price;
	}
	

	public int getCount() {
		return count;
	}
	

	public long getPurchaseDate() {
		return purchaseDate;
	}
		

	public long getGenerateDate() {
		return generateDate;
	}
	
	
	public String getUuid() {
		return uuid;
	}
	
	public String getGamerId() {
		return gamerId;
	}
	
	public String getSign() {
		return sign;
	}

	public  String getSignType() {
		return signType;
	}
	
	
	
	
}
