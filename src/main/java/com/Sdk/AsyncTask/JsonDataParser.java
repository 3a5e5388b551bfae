/*
 * Turns JSON reply strings into response objects for the SDK, and turns a string map into JSON.
 * Every parser first passes the parsed object through lowerKeys, then reads lowercase keys. Most
 * parsers require resultcode (an int) and resultdescription, then read optional fields only when
 * has() finds them. A JSONException from malformed text, a missing required key or a mistyped
 * value sets resultcode to -1 and puts a method label plus the message in resultdescription.
 * Fields assigned before the failure keep their values. cbmpparamFromJson has no result code and
 * logs on failure. mapToJson does the reverse, turning a map into JSON.
 */
package com.Sdk.AsyncTask;

import com.Sdk.Response.OrderPayResponse;
import com.Sdk.Response.OrderStateResponse;
import com.Sdk.Response.ProductOrderResponse;
import com.Sdk.Response.QueryApplicationRankInfo;
import com.Sdk.Response.QueryApplicationRankListResponse;
import com.Sdk.Response.QueryProductInfo;
import com.Sdk.Response.QueryProductInfoResponse;
import com.Sdk.Response.QueryStartParamsResponse;
import com.Sdk.Response.QueryUserInfoResponse;
import com.Sdk.Response.ResponseBase;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.cbmpparam;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON strings into response objects. Each parser lowercases every key before
 * reading, so keys match whatever their case; values keep theirs.
 */
public class JsonDataParser {
	private static JsonDataParser _inistance = null;
	/**
	 * These must stay lowercase because every lookup happens after lowerKeys, so a server key
	 * "ResultCode" is found as "resultcode".
	 */
	private static String Resultcode="resultcode";
	private static String Resultdescription = "resultdescription";
	/**
	 * The constructor is private, so the class is used only through its static methods.
	 */
	private JsonDataParser()
	{
	}

	/**
	 * A copy of value whose object keys, at every depth, are lowercased.
	 */
	private static Object lowerKeys(Object value) throws JSONException
	{
		// Builds a new tree, recursing into nested objects and arrays. Scalars, including
		// JSONObject.NULL, are returned unchanged. For example,
		// {"ResultCode":0,"Product":[{"ProductName":"A"}]} becomes
		// {"resultcode":0,"product":[{"productname":"A"}]}. Keys that differ only in case, such as
		// "Amount" and "amount", collapse into one key, and the one iterated later overwrites the
		// other.
		if (value instanceof JSONObject)
		{
			JSONObject source = (JSONObject) value;
			JSONObject lower = new JSONObject();
			for (Iterator<String> keys = source.keys(); keys.hasNext();)
			{
				String key = keys.next();
				// Locale.US makes the lowercasing independent of the device locale. Under a
				// Turkish locale, for example, "I" would otherwise lower to a dotless i and the
				// lookups would miss.
				lower.put(key.toLowerCase(Locale.US), lowerKeys(source.get(key)));
			}
			return lower;
		}
		if (value instanceof JSONArray)
		{
			JSONArray source = (JSONArray) value;
			JSONArray lower = new JSONArray();
			for (int i = 0; i < source.length(); i++)
			{
				lower.put(lowerKeys(source.get(i)));
			}
			return lower;
		}
		return value;
	}
	
	public static QueryStartParamsResponse QueryStartParamsResponseFromJson(String strResult)
	{
		QueryStartParamsResponse responseBase = new  QueryStartParamsResponse();
		try
		{
			// The cast holds because lowerKeys returns a JSONObject for a JSONObject argument.
			// Malformed text makes the constructor throw, which lands in the catch below.
			JSONObject jsonObject = (JSONObject) lowerKeys(new JSONObject(strResult));
			 
			// getInt and getString throw when the key is absent, so these two keys are mandatory.
			// Without them the whole reply is reported as resultcode -1.
			responseBase.resultcode =  jsonObject.getInt(Resultcode);
			responseBase.resultdescription =  jsonObject.getString(Resultdescription);			    
			if (jsonObject.has("cbmpparam"))
			{
				responseBase.setCbmpparam(jsonObject.getString("cbmpparam"));
			}
			
		}catch(JSONException ex)
		{
			// Overwrites any code already read. For example, {"resultcode":0} with no description
			// first sets resultcode to 0, then fails on the description and ends at -1 with the
			// exception text.
			responseBase.resultcode = -1;
			responseBase.resultdescription = "QueryStartParamsResponse"+ex.getMessage();
			LogUtil.e("JsonDataParser", "QueryStartParamsResponse"+ex.getMessage());
			ex.printStackTrace();
		}
		
		return responseBase;
	}
	
	/**
	 * Every key is optional here, and no result code is set. On a JSONException the object is
	 * returned with whatever was filled before the error, so the return value alone does not show
	 * a parse failure.
	 */
	public static cbmpparam cbmpparamFromJson(String strResult)
	{
		cbmpparam CbmpParam = new cbmpparam();
		try
		{	
			JSONObject jsonObject = (JSONObject) lowerKeys(new JSONObject(strResult));
			if (jsonObject.has("cbmpurl"))
			{
				CbmpParam.setCbmpurl(jsonObject.getString("cbmpurl"));
			}
			if (jsonObject.has("appsessionid"))
			{
				CbmpParam.setAppsessionid(jsonObject.getString("appsessionid"));
			}
			if (jsonObject.has("appkey"))
			{
				CbmpParam.setappkey(jsonObject.getString("appkey"));
			}
			if (jsonObject.has("globalareacode"))
			{
				CbmpParam.setGlobalareacode(jsonObject.getString("globalareacode"));
			}
			if (jsonObject.has("globalusercode"))
			{
				CbmpParam.setGlobalusercode(jsonObject.getString("globalusercode"));
			}
		}catch(JSONException ex)
		{			
			LogUtil.e("JsonDataParser", "cbmpparamFromJson"+ex.getMessage());
			ex.printStackTrace();
		}
		return CbmpParam;
	}
	
	public static QueryUserInfoResponse QueryUserInfoResponseFromJson(String strResult)
	{
		QueryUserInfoResponse responseBase = new QueryUserInfoResponse();
		try
		{
			JSONObject jsonObject = (JSONObject) lowerKeys(new JSONObject(strResult));			
			responseBase.resultcode =  jsonObject.getInt(Resultcode);
			responseBase.resultdescription =  jsonObject.getString(Resultdescription);		
			if (jsonObject.has("userbirth"))
			{
				responseBase.userbirth = jsonObject.getString("userbirth");
			}	
			if (jsonObject.has("usercoin"))
			{
				responseBase.usercoin = jsonObject.getString("usercoin");
			}	
			if (jsonObject.has("username"))
			{
				responseBase.username = jsonObject.getString("username");
			}	
			if (jsonObject.has("usersex"))
			{
				// usersex is read as an int. A value that cannot be coerced to an int throws, and
				// the response becomes -1 even though the string fields above were already set.
				responseBase.usersex = jsonObject.getInt("usersex");
			}	
			if (jsonObject.has("globalusercode"))
			{
				responseBase.globalusercode = jsonObject.getString("globalusercode");
			}
			if (jsonObject.has("nickname"))
			{
				responseBase.nickname = jsonObject.getString("nickname");
			}
			if (jsonObject.has("telephone"))
			{
				responseBase.telephone = jsonObject.getString("telephone");
			}
			
		}catch(JSONException ex)
		{
			responseBase.resultcode = -1;
			responseBase.resultdescription = "QueryUserInfoResponseFromJson"+ex.getMessage();
			LogUtil.e("JsonDataParser", "QueryUserInfoResponseFromJson"+ex.getMessage());
			ex.printStackTrace();
		}
		
		return responseBase;
	}

	
	public static QueryApplicationRankListResponse QueryApplicationRankListFromJson(String strResult)
	{
		QueryApplicationRankListResponse responseBase = new QueryApplicationRankListResponse();
		try
		{
			JSONObject jsonObject = (JSONObject) lowerKeys(new JSONObject(strResult));
			
			responseBase.resultcode =  jsonObject.getInt(Resultcode);
			responseBase.resultdescription =  jsonObject.getString(Resultdescription);		
			if (jsonObject.has("currscore"))
			{
				responseBase.currscore = jsonObject.getString("currscore");
			}
			if (jsonObject.has("currankindex"))
			{
				responseBase.currankindex = jsonObject.getInt("currankindex");
			}
			if (jsonObject.has("ranknumber"))
			{
				responseBase.ranknumber = jsonObject.getInt("ranknumber");
			} 
			// Each element of the "sturcture" array becomes one QueryApplicationRankInfo. An
			// element that is not an object makes getJSONObject throw. Then the reply is marked
			// -1, but entries already added stay in the list.
			if (jsonObject.has("sturcture"))
			{
				JSONArray jsonarray = jsonObject.getJSONArray("sturcture");        
		        if (jsonarray!=null&&jsonarray.length()>0)
				{
			        for(int index = 0; index < jsonarray.length(); index++)
			        {
			        	JSONObject jsonp = jsonarray.getJSONObject(index);
			        	QueryApplicationRankInfo QueryApplicationRankinfo = new QueryApplicationRankInfo();
			        	if (jsonp.has("globalusercode"))
			        	{
			        		QueryApplicationRankinfo.globalusercode = jsonp.getString("globalusercode");
			        	}
			        	if (jsonp.has("rankindex"))
			        	{
			        		QueryApplicationRankinfo.rankindex = jsonp.getInt("rankindex");
			        	}
			        	if (jsonp.has("score"))
			        	{
			        		QueryApplicationRankinfo.score = jsonp.getString("score");
			        	}
			        	if (jsonp.has("username"))
			        	{
			        		QueryApplicationRankinfo.username = jsonp.getString("username");
			        	}
			        	// Entries are appended in array order, so a list position follows the
			        	// server's order rather than rankindex.
			        	responseBase.sturcture.add(QueryApplicationRankinfo);
			        }
				}
			}
	        
		}catch(JSONException ex)
		{
			responseBase.resultcode = -1;
			responseBase.resultdescription = "ResponseBaseFromJson"+ex.getMessage();
			LogUtil.e("JsonDataParser", "ResponseBaseFromJson"+ex.getMessage());
			ex.printStackTrace();
		}
		
		return responseBase;
	}
	
	
	/**
	 * Same pattern as the rank list: each element of the "product" array becomes one
	 * QueryProductInfo. Every product field is read with getString, so each arrives as text.
	 */
	public static QueryProductInfoResponse QueryProductInfoFromJson(String strResult)
	{
		QueryProductInfoResponse responseBase = new QueryProductInfoResponse();
		try
		{
			JSONObject jsonObject = (JSONObject) lowerKeys(new JSONObject(strResult));			
			responseBase.resultcode =  jsonObject.getInt(Resultcode);
			responseBase.resultdescription =  jsonObject.getString(Resultdescription);
			
			if (jsonObject.has("product"))
			{
				JSONArray jsonarray = jsonObject.getJSONArray("product"); 
				if (jsonarray!=null&&jsonarray.length()>0)
				{
			        for(int index = 0; index < jsonarray.length(); index++)
			        {
			        	JSONObject jsonp = jsonarray.getJSONObject(index);
			        	QueryProductInfo QueryProductinfo = new QueryProductInfo();
			        	if (jsonp.has("productcode"))
			        	{
			        		QueryProductinfo.productcode = jsonp.getString("productcode");
			        	}
			        	if (jsonp.has("productname"))
			        	{
			        		QueryProductinfo.productname = jsonp.getString("productname");
			        	}
			        	if (jsonp.has("productprice"))
			        	{
			        		QueryProductinfo.productprice = jsonp.getString("productprice");
			        	}
			        	if (jsonp.has("producttype"))
			        	{
			        		QueryProductinfo.producttype = jsonp.getString("producttype");
			        	}
			        	if (jsonp.has("expiretime"))
			        	{
			        		QueryProductinfo.expiretime = jsonp.getString("expiretime");
			        	}
			        	if (jsonp.has("introduction"))
			        	{
			        		QueryProductinfo.introduction = jsonp.getString("introduction");
			        	}
			        	// An element is added even when it holds none of the known keys, so {}
			        	// produces an entry with default field values.
			        	responseBase.product.add(QueryProductinfo);
			        }
				}
			}
		}catch(JSONException ex)
		{
			responseBase.resultcode = -1;
			responseBase.resultdescription = "ResponseBaseFromJson"+ex.getMessage();
			LogUtil.e("JsonDataParser", "ResponseBaseFromJson"+ex.getMessage());
			ex.printStackTrace();
		}
		
		return responseBase;
	}
	
	
	/**
	 * Reads the common pair plus the optional order number that the server assigns to the new
	 * order.
	 */
	public static ProductOrderResponse ProductOrderFromJson(String strResult)
	{
		ProductOrderResponse responseBase = new ProductOrderResponse();
		try
		{
			JSONObject jsonObject = (JSONObject) lowerKeys(new JSONObject(strResult));			
			responseBase.resultcode =  jsonObject.getInt(Resultcode);
			responseBase.resultdescription =  jsonObject.getString(Resultdescription);		
			if (jsonObject.has("cbmporderno"))
			{
				responseBase.cbmporderno = jsonObject.getString("cbmporderno");
			}
			
		}catch(JSONException ex)
		{
			responseBase.resultcode = -1;
			responseBase.resultdescription = "ProductOrderFromJson"+ex.getMessage();
			LogUtil.e("JsonDataParser", "ProductOrderFromJson"+ex.getMessage());
			ex.printStackTrace();
		}
		return responseBase;
	}
	
	/**
	 * orderstatus and amount are read as ints and the rest as strings. A non-numeric amount, read
	 * last, turns an otherwise complete reply into -1. Errors here are labelled
	 * "ProductOrderFromJson", the same label ProductOrderFromJson uses.
	 */
	public static OrderStateResponse OrderStateFromJson(String strResult)
	{
		OrderStateResponse responseBase = new OrderStateResponse();
		try
		{
			JSONObject jsonObject = (JSONObject) lowerKeys(new JSONObject(strResult));			
			responseBase.resultcode =  jsonObject.getInt(Resultcode);
			responseBase.resultdescription =  jsonObject.getString(Resultdescription);		
			if (jsonObject.has("orderstatus"))
			{
				responseBase.orderstatus = jsonObject.getInt("orderstatus");
			}

			if (jsonObject.has("orderstatusdescription"))
			{
				responseBase.orderstatusdescription = jsonObject.getString("orderstatusdescription");
			}
			
			if (jsonObject.has("apporderno"))
			{
				responseBase.apporderno = jsonObject.getString("apporderno");
			}
			
			if (jsonObject.has("globalusercode"))
			{
				responseBase.globalusercode = jsonObject.getString("globalusercode");
			}
			
			if (jsonObject.has("ordertime"))
			{
				responseBase.ordertime = jsonObject.getString("ordertime");
			}
			
			if (jsonObject.has("paytime"))
			{
				responseBase.paytime = jsonObject.getString("paytime");
			}
			
			if (jsonObject.has("productcode"))
			{
				responseBase.productcode = jsonObject.getString("productcode");
			}
			
			if (jsonObject.has("extrainfo"))
			{
				responseBase.extrainfo = jsonObject.getString("extrainfo");
			}
			
			if (jsonObject.has("amount"))
			{
				responseBase.amount = jsonObject.getInt("amount");
			}
			
		}catch(JSONException ex)
		{
			responseBase.resultcode = -1;
			responseBase.resultdescription = "ProductOrderFromJson"+ex.getMessage();
			LogUtil.e("JsonDataParser", "ProductOrderFromJson"+ex.getMessage());
			ex.printStackTrace();
		}
		return responseBase;
	}
	
	/**
	 * Reads only resultcode and resultdescription, like ResponseBaseFromJson, but fills an
	 * OrderPayResponse.
	 */
	public static OrderPayResponse OrderPayFromJson(String strResult)
	{
		OrderPayResponse responseBase = new OrderPayResponse();
		try
		{
			JSONObject jsonObject = (JSONObject) lowerKeys(new JSONObject(strResult));			
			responseBase.resultcode =  jsonObject.getInt(Resultcode);
			responseBase.resultdescription =  jsonObject.getString(Resultdescription);		
		}
		catch(JSONException ex)
		{
			responseBase.resultcode = -1;
			responseBase.resultdescription = "ResponseBaseFromJson"+ex.getMessage();
			LogUtil.e("JsonDataParser", "ResponseBaseFromJson"+ex.getMessage());
			ex.printStackTrace();
		}
		return responseBase;
	}
	/**
	 * Parses replies that carry only the common code and description.
	 */
	public static ResponseBase  ResponseBaseFromJson(String strResult)
	{
		ResponseBase responseBase = new ResponseBase();
		try
		{
			JSONObject jsonObject = (JSONObject) lowerKeys(new JSONObject(strResult));
			
			responseBase.resultcode =  jsonObject.getInt(Resultcode);
			responseBase.resultdescription =  jsonObject.getString(Resultdescription);
		}catch(JSONException ex)
		{
			responseBase.resultcode = -1;
			responseBase.resultdescription = "ResponseBaseFromJson"+ex.getMessage();
			LogUtil.e("JsonDataParser", "ResponseBaseFromJson"+ex.getMessage());
			ex.printStackTrace();
		}
		
		return responseBase;
	}
	/**
	 * Serialises non-null pairs into a JSON object; duplicate names cannot occur since the source
	 * is a Map. Values keep their case.
	 */
	public static String mapToJson(Map<String, String> nvps)
	{
		JSONObject jsonObject = new JSONObject();
		
		for(Map.Entry<String, String> entry : nvps.entrySet())
		{
			System.out.print(entry.getKey()+ ": ");// 打印键名
			System.out.println(entry.getValue());// 打印键值
			String name = entry.getKey();
			String value = entry.getValue();
			// Pairs with a null name or value are dropped, so {"a":"1","b":null} yields {"a":"1"}
			// and an empty map yields "{}". A failing put is only logged and the loop goes on.
			if (!(name == null || value == null))
			{
				try
				{
					jsonObject.put(name, value);
				} catch (JSONException e)
				{
					LogUtil.e("JsonDataParser", "JSONException"+e.getMessage());
				}						
			}
		}
		
		// Keys keep the case the caller gave; the lowercasing applies only when parsing.
		return jsonObject.toString();
	}
	
}
