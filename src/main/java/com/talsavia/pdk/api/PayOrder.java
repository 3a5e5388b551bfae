/*
 * Models a payment order that is read from JSON and carried between Android components as a
 * Parcelable. parseOrder turns a JSON object into an order, parseChannels turns a JSON array into
 * PayChannel objects, and buildSignString produces the text a signature is computed over.
 * writeToParcel and CREATOR must use the same field order, and that order is also the
 * constructor's parameter order.
 */
package com.talsavia.pdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PayOrder implements Parcelable{
	private String order;
	private int amount;
	private String payType;
	private String currency;
	private String createTime;
	/**
	 * parseOrder never fills this and passes null; only the parcel round trip can carry a value
	 * here.
	 */
	private String[] items;
	private String signType;
	private String extra;
	private String sign;
	
	public String getOrder() {
		return order;
	}
	public int getAmount() {
		return amount;
	}
	public String getCurrency() {
		return currency;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getExtra() {
		return extra;
	}
	public String getSign() {
		return sign;
	}
	public String getPayType() {
		return payType;
	}
	
	protected PayOrder( String order, int amount, String currency, String createTime, String extra, String[] items, String signType, String sign, String payType){
		this.order=order;
		this.amount=amount;
		this.currency=currency;
		this.createTime=createTime;
		this.items=items;
		this.signType=signType;
		this.sign=sign;
		this.extra=extra;
		this.payType=payType;
	}
	
	
	/**
	 * Returns null instead of throwing when the text is not JSON or any of the eight keys is
	 * missing. getString and getInt throw JSONException in those cases, and it is caught here.
	 */
	protected static PayOrder parseOrder(String json){
		PayOrder pay=null;
		try {
			JSONObject jsonObject=new JSONObject(json);
			String order = jsonObject.getString("order");
			int amount = jsonObject.getInt("amount");
			String currency = jsonObject.getString("currency");
			String createTime = jsonObject.getString("create_time");
			String extra = jsonObject.getString("extra");
			String signType = jsonObject.getString("sign_type");
			String sign = jsonObject.getString("sign");
			String payType = jsonObject.getString("pay_type");
			pay = new PayOrder(order, amount, currency, createTime, extra, null, signType, sign, payType);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return pay;
	}
	
	/**
	 * Reads each entry's kind, pay_url and payinfo as strings. Any failure ends the loop silently,
	 * such as invalid JSON, a missing key or a non-string value. The result then holds only the
	 * channels parsed before the bad entry, and it is empty but not null when the first entry
	 * fails.
	 */
	protected static List< PayChannel> parseChannels( String channelList){
		List<PayChannel> chs = new ArrayList<PayChannel>();
		try {
			JSONArray chJson = new JSONArray( channelList);
			for( int i=0; i<chJson.length(); i++ ){
				JSONObject jsonObj = (JSONObject)chJson.get(i);
				String kind = (String)jsonObj.get("kind");
				String pay_url = (String)jsonObj.get("pay_url");
				String payinfo = (String)jsonObj.get("payinfo");
				PtLog.logMessage("PtOrder kind:"+kind+" ,pay_url:"+pay_url+" ,payInfo:"+payinfo);
				PayChannel channel = new PayChannel();
				channel.setKind(kind);
				channel.setPayUrl(pay_url);
				channel.setPayInfo(payinfo);
				chs.add(channel);
			}
		} catch (Exception e1) {
		}
		return chs;
	}
	
	/**
	 * Builds the text that is signed: keys in alphabetical order joined by "&", with no trailing
	 * separator. For example, amount=100&create_time=t&currency=CNY&extra=x&order=o&pay_type=p. A
	 * null field becomes the literal text "null".
	 */
	protected static String buildSignString( PayOrder ptOrder ){
		String sign="";
		sign+="amount="+ptOrder.getAmount()+"&";
		sign+="create_time="+ptOrder.getCreateTime()+"&";
		sign+="currency="+ptOrder.getCurrency()+"&";
		sign+="extra="+ptOrder.getExtra()+"&";
		sign+="order="+ptOrder.getOrder()+"&";
		sign+="pay_type="+ptOrder.getPayType();
		
		return sign;
	}
	
	public static final Parcelable.Creator<PayOrder> CREATOR=new Parcelable.Creator<PayOrder>(){

		@Override
		public PayOrder createFromParcel(Parcel source) {
			// Reads in exactly the order writeToParcel writes: order, amount, currency,
			// createTime, extra, items, signType, sign, payType. Changing one side without the
			// other shifts every later field.
			return new PayOrder(source.readString(), source.readInt(), source.readString(), source.readString(), source.readString(), source.createStringArray(), source.readString(), source.readString(), source.readString());
		}

		@Override
		public PayOrder[] newArray(int size) {
			return new PayOrder[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(order);
		dest.writeInt(amount);
		dest.writeString(currency);
		dest.writeString(createTime);
		dest.writeString(extra);
		dest.writeStringArray(items);
		dest.writeString(signType);
		dest.writeString(sign);
		dest.writeString(payType);
	}
}
