/*
 * Holds one product's catalog data, which parseList builds from a JSON array and which moves
 * between Android components as a Parcelable. writeToParcel and CREATOR must keep the same field
 * order: four strings, then price, originPrice, percentOff and version. If the orders differ, a
 * product read back gets its fields shifted.
 */
package com.talsavia.pdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PtProduct implements Parcelable{
	private String productId;
	private String name;
	private String description;
	private String currency;
	private int price;
	private int originPrice;
	private double percentOff;
	private int version;
	
	/**
	 * Parameter order matches both the parcel layout and parseList's call. There are no checks, so
	 * values pass through as given.
	 */
	public PtProduct(String productId,String name,String description,
			String currency,int price,int originPrice,double percentOff,int version){
		this.productId = productId;
		this.name = name;
		this.description = description;
		this.currency = currency;
		this.price = price;
		this.originPrice = originPrice;
		this.percentOff = percentOff;
		this.version = version;
	}
	
	public String getProductId() {
		return productId;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getCurrency() {
		return currency;
	}
	
	public int getPrice() {
		return price;
	}
	
	public int getOriginPrice() {
		return originPrice;
	}
	
	public double getPercentOff() {
		return percentOff;
	}
	
	public int getVersion() {
		return version;
	}
	

	/*************************************************
	*                 Parcelable-Related Codes
	**************************************************/
	public static final Parcelable.Creator<PtProduct> CREATOR = new Parcelable.Creator<PtProduct>() {

		@Override
		public PtProduct createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the reads happen in constructor parameter
			// order, which is the order writeToParcel wrote them.
			return new PtProduct(source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readInt(), source.readInt(), source.readDouble(),
					source.readInt());
		}

		@Override
		public PtProduct[] newArray(int size) {
			// The elements start out null, for the Parcel to fill.
			return new PtProduct[size];
		}

	};
	
	/**
	 * Returns the same shared CREATOR instance on each call.
	 */
	public static Parcelable.Creator<PtProduct> getCreator() {
		return CREATOR;
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(productId);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(currency);
		dest.writeInt(price);
		dest.writeInt(originPrice);
		dest.writeDouble(percentOff);
		dest.writeInt(version);
	}
	
	
	
	/*********************************************
	 * 功能：解析productList的json string，返回转化的PtProduct列表
	 * @param productInfo
	 * @return
	 */
	protected static ArrayList<PtProduct> parseList(String productInfo) {
		// Each array element must be an object with all eight keys; percent_off is read as a
		// double and the other numbers as ints. A JSONException at any element ends parsing and
		// returns the products read before it, possibly none.
		ArrayList<PtProduct> products = new ArrayList<PtProduct>();
		try {
			JSONArray jsonArray = new JSONArray(productInfo);
			int len = jsonArray.length();
			for (int i = 0; i < len; ++i) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				String productId = jsonObject.getString("product_id");
				String name = jsonObject.getString("name");
				String description = jsonObject.getString("description");
				String currency = jsonObject.getString("currency");
				int price = jsonObject.getInt("price");
				int originPrice = jsonObject.getInt("origin_price");
				double percentOff = jsonObject.getDouble("percent_off");
				int version = jsonObject.getInt("version");
				
			    products.add(new PtProduct(productId,name,description,currency,price,originPrice,percentOff,version));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return products;
	}
	
}
