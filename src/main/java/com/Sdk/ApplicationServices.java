/*
 * Builds and sends each request to the e-sports server and turns the reply into a typed response
 * object. Every call puts the operation name under the method key. All calls except
 * QueryStartParams also add the area code and a postjson value, which is a JSON string built from
 * a map that always carries the app session id. Those calls read the url, area code, session id
 * and app key from the static _cbmpParam, so initServer must run before them, while
 * QueryStartParams takes its url as an argument. The order and pay calls also send a SHA-1 digest
 * of a key-wrapped field string as encryptdata.
 */
package com.Sdk;

import com.Sdk.AsyncTask.HttpSendRequest;
import com.Sdk.AsyncTask.JsonDataParser;
import com.Sdk.Response.OrderPayResponse;
import com.Sdk.Response.OrderStateResponse;
import com.Sdk.Response.ProductOrderResponse;
import com.Sdk.Response.QueryApplicationRankListResponse;
import com.Sdk.Response.QueryProductInfoResponse;
import com.Sdk.Response.QueryStartParamsResponse;
import com.Sdk.Response.QueryUserInfoResponse;
import com.Sdk.Response.ResponseBase;
import com.Sdk.Tool.AddSHA1;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.cbmpparam;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用服务层,所有数据交互都在这一层实现
 */
public class ApplicationServices {
	/** 电竞服务器的接口标识 */
	private final String METHOD = "method";
	/**
	 * Key for the area code parameter, which every call except QueryStartParams fills from
	 * _cbmpParam.
	 */
	private final String GLOBALAREACODE = "globalareacode";
	/**
	 * Key under which the JSON text of each request body travels, as one more entry of the
	 * parameter map given to DoGet.
	 */
	private final String POSTJSON = "postjson";
	
	/**  电竞服务器参数 **/
	private static cbmpparam _cbmpParam = null;
		
	/***
	 * 初始化应用服务层
	 */
	public static void initServer(cbmpparam cp)
	{
		// Static, so it is shared by all instances; replacing it changes the url, session and key
		// used by every later call.
		ApplicationServices._cbmpParam = cp;
	}
	public static cbmpparam getCbmpParam()
	{
		return _cbmpParam;
	}
	
	/***
	 *  查询电竞服务器启动参数
	 * @param server_url
	 */
	public QueryStartParamsResponse QueryStartParams(String server_url)
	{
		// Stays null when the request or the parsing throws, so callers must check for null
		// instead of catching.
		QueryStartParamsResponse qspr = null;
		try{			
			Map<String, String> param_map = new HashMap<String,String >();
			param_map.put(this.METHOD, "GetCbmpParam");					
			// Uses no _cbmpParam, so this can run before initServer; only the method parameter is
			// sent.
			String result_str = new HttpSendRequest().DoGet(server_url, param_map);
			qspr = JsonDataParser.QueryStartParamsResponseFromJson(result_str);
		}catch(Exception e)
		{
			LogUtil.e("ApplicationServices", "QueryStartParams出错："+e.getMessage());
		}
		return qspr;
	}
	
	/***
	 * 查询用户信息
	 */
	public QueryUserInfoResponse QueryUserInfo()
	{
		QueryUserInfoResponse quir = null;
		try{
			Map<String, String> param_map = new HashMap<String,String>();
			// If initServer has not run, _cbmpParam is null and this line throws; the catch logs
			// it and the method returns null.
			param_map.put(this.GLOBALAREACODE, _cbmpParam.getGlobalareacode());
			param_map.put(this.METHOD, "QueryUserInfo");
			Map<String,String> json_map = new HashMap<String,String>();
			json_map.put("appsessionid", _cbmpParam.getAppsessionid());
			// The session id goes inside the JSON body, not as a separate parameter.
			String json_str = JsonDataParser.mapToJson(json_map);				
			param_map.put(this.POSTJSON, json_str);
			String result_str = new HttpSendRequest().DoGet(_cbmpParam.getCbmpurl(),param_map);
			quir = JsonDataParser.QueryUserInfoResponseFromJson(result_str);				
			
		}catch(Exception e)
		{
			LogUtil.e("ApplicationServices", "QueryUserInfo出错："+e.getMessage());
		}
		return quir;
	}
	
	/***
	 * 提交用户成绩
	 */
	public ResponseBase SubmitUserScore(String ranklist_code, String user_score)
	{
		ResponseBase response = null;
		try{			
			Map<String, String> param_map = new HashMap<String,String >();
			param_map.put(this.GLOBALAREACODE, _cbmpParam.getGlobalareacode());
			param_map.put(this.METHOD, "SubmitUserScore");
			Map<String,String> json_map = new HashMap<String,String>();
			json_map.put("appsessionid", _cbmpParam.getAppsessionid());
			json_map.put("ranklistcode",ranklist_code);
			json_map.put("score", user_score);
			String json_str = JsonDataParser.mapToJson(json_map);			
			param_map.put(this.POSTJSON, json_str);
			String return_str = new HttpSendRequest().DoGet(_cbmpParam.getCbmpurl(), param_map);
			response = JsonDataParser.ResponseBaseFromJson(return_str);
		}catch(Exception e)
		{
			LogUtil.e("ApplicationServices", "SubmitUserScore出错："+e.getMessage());
		}
		return response;
	}
	
	/***
	 * 查询排行榜列表
	 * @param ranklist_code  排行榜编码
	 * @param start_index     查询的起始序号
	 * @param rank_count       查询多少个排名
	 */
	public QueryApplicationRankListResponse QueryApplicationRankList(String ranklist_code,int start_index,int rank_count)
	{
		QueryApplicationRankListResponse response  =null;
		try{
			Map<String, String> param_map = new HashMap<String,String>();
			param_map.put(this.GLOBALAREACODE, _cbmpParam.getGlobalareacode());
			param_map.put(this.METHOD,"QueryRankList");
			Map<String, String> json_map = new HashMap<String,String>();
			json_map.put("appsessionid", _cbmpParam.getAppsessionid());
			json_map.put("ranklistcode", ranklist_code);
			// Both numbers are sent as decimal text, e.g. start 0 and count 10 become "0" and
			// "10"; no range check is made here.
			json_map.put("startindex", String.valueOf(start_index));
			json_map.put("count", String.valueOf(rank_count));
			String json_str = JsonDataParser.mapToJson(json_map);			
			param_map.put(this.POSTJSON, json_str);
			String rec_str = new HttpSendRequest().DoGet(_cbmpParam.getCbmpurl(), param_map);
			response  = JsonDataParser.QueryApplicationRankListFromJson(rec_str);
			
		}catch(Exception e)
		{
			LogUtil.e("ApplicationServices", "QueryApplicationRankList出错："+e.getMessage());
		}
		return response;	
	}
	
	/*** 
	 * 查询应用商品信息
	 * */
	public QueryProductInfoResponse QueryProductInfo()
	{
		QueryProductInfoResponse response = null;
		try{			
			Map<String, String> param_map = new HashMap<String,String>();
			param_map.put(this.GLOBALAREACODE,_cbmpParam.getGlobalareacode());
			param_map.put(this.METHOD,"QueryProductInfo");
			Map<String, String> json_map = new HashMap<String,String>();			
			json_map.put("appsessionid", _cbmpParam.getAppsessionid());			
			String json_str = JsonDataParser.mapToJson(json_map);
			param_map.put(this.POSTJSON,json_str);			
			String rec_str = new HttpSendRequest().DoGet(_cbmpParam.getCbmpurl(), param_map);
			response = JsonDataParser.QueryProductInfoFromJson(rec_str);
		}catch(Exception e)
		{
			LogUtil.e("ApplicationServices", "QueryProductInfoResponse出错："+e.getMessage());
		}		
		return response;
	}
	
	/***
	 * 应用订购商品
	 */
	public ProductOrderResponse ProductOrderAsyn(Map<String, String> param_map)
	{
		// Signature text is the app key, area code and session id, then apporderno, productcode,
		// amount, extrainfo and backurl from the caller's map, then the app key again, joined with
		// no separators. A missing key adds the text null, because get returns null and string
		// concatenation prints it.
		String str = _cbmpParam.getappkey()+_cbmpParam.getGlobalareacode()+_cbmpParam.getAppsessionid()
				+param_map.get("apporderno")+param_map.get("productcode")+param_map.get("amount")
				+param_map.get("extrainfo")+param_map.get("backurl")+_cbmpParam.getappkey();
		String encryptdata = AddSHA1.Sha1(str);
		
		// The caller's map is changed in place: it gains encryptdata here and appsessionid below.
		// The whole map, including any extra keys, becomes the JSON body.
		param_map.put("encryptdata", encryptdata);
		
		Map<String, String> sendmap = new HashMap<String, String>();
		sendmap.put(this.GLOBALAREACODE, _cbmpParam.getGlobalareacode());
		sendmap.put(this.METHOD, "ProductOrderAsyn");
		param_map.put("appsessionid", _cbmpParam.getAppsessionid());
		String postjson = JsonDataParser.mapToJson(param_map);
		sendmap.put(this.POSTJSON,postjson);
		// There is no try block here, so a null _cbmpParam, a failed request or a parse error
		// reaches the caller as an exception.
		String responsestr = new HttpSendRequest().DoGet(_cbmpParam.getCbmpurl(), sendmap);
		
		ProductOrderResponse response = JsonDataParser.ProductOrderFromJson(responsestr);
		return response;
	}
	
	/***
	 * 查询订单状态
	 * */
	public OrderStateResponse QueryOrder(String order_number)
	{
		Map<String, String> sendmap = new HashMap<String, String>();
		sendmap.put(this.GLOBALAREACODE,_cbmpParam.getGlobalareacode());
		sendmap.put(this.METHOD, "QueryOrder");
		
		Map<String, String > param_map = new HashMap<String, String>();
		param_map.put("appsessionid", _cbmpParam.getAppsessionid());
		// The order number is sent under cbmporderno; as in ProductOrderAsyn, failures here are
		// not caught.
		param_map.put("cbmporderno", order_number);
		String postjson = JsonDataParser.mapToJson(param_map);
		sendmap.put(this.POSTJSON,postjson);
		String rec_str = new HttpSendRequest().DoGet(_cbmpParam.getCbmpurl(), sendmap);
		OrderStateResponse response = JsonDataParser.OrderStateFromJson(rec_str);
		return response;
	}
	
	/**
	 * 确认订单结果接口
	 * */
	public OrderPayResponse OrderPay(String order_number,int order_result)
	{
		OrderPayResponse response = null;
		try{
			// Signature text is app key + session id + order number + app key, e.g. key K, session
			// S and order 42 give KS42K before hashing. String.concat throws on a null order
			// number, and the catch turns that into a null result.
			String str = _cbmpParam.getappkey().concat(_cbmpParam.getAppsessionid().concat(order_number).concat(_cbmpParam.getappkey()));
			String encryptdata = AddSHA1.Sha1(str);
								
			Map<String,String> param_map = new HashMap<String,String>();
			param_map.put(this.GLOBALAREACODE, _cbmpParam.getGlobalareacode());
			param_map.put(this.METHOD,"OrderPay");
			Map<String, String> json_map = new HashMap<String,String>();
			json_map.put("appsessionid",_cbmpParam.getAppsessionid());
			json_map.put("cbmporderno", order_number);
			// order_result is sent as its decimal text and is not checked here.
			json_map.put("orderstatus", String.valueOf(order_result));
			json_map.put("encryptdata", encryptdata);
			String postjson = JsonDataParser.mapToJson(json_map);
			param_map.put(this.POSTJSON,postjson);
			String rec_str = new HttpSendRequest().DoGet(_cbmpParam.getCbmpurl(), param_map);
			response = JsonDataParser.OrderPayFromJson(rec_str);		
		}catch(Exception e)
		{
			LogUtil.e("ApplicationServices", "OrderPay出错："+e.getMessage());
		}
		
		return response;
	}
}
