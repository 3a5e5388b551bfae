/*
 * Static entry points that an app calls to drive the SDK, each running its work on a newly started
 * thread so that the caller returns at once. CSDK_Init creates the single CyberSDK instance, whose
 * MyHandler wraps the app's ISdkCallBack, and then starts ThreadInit with the activity. Every
 * other entry point first checks that the instance exists. If it does not, the entry point only
 * logs a message; otherwise it hands its arguments and the shared handler to a dedicated Thread
 * subclass. Errors while creating or starting a thread are logged and never thrown to the app.
 */
package com.Sdk;

import android.app.Activity;

import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Interface.ISdkCallBack;
import com.Sdk.Thread.ThreadConfirmOrder;
import com.Sdk.Thread.ThreadDeinit;
import com.Sdk.Thread.ThreadGetAppProductInfo;
import com.Sdk.Thread.ThreadGetUserInfo;
import com.Sdk.Thread.ThreadInit;
import com.Sdk.Thread.ThreadOrderProduct;
import com.Sdk.Thread.ThreadQueryApplicationRankList;
import com.Sdk.Thread.ThreadSubmitUserScore;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Tool.SysUtils;

import java.util.Map;

/**
 * SDK的接口层<br>
 * 所有逻辑业务都从这个类对外输出 
 */
public class CyberSDK {
	/** 异步线程的回调处理者 */
	private MyHandler _handler;	
	
	private static CyberSDK _inistance;
	public static Boolean _test = false;

	
	private CyberSDK(ISdkCallBack sdk_callback)
	{
		try{
			// If MyHandler's constructor throws, _handler stays null and is still passed to every
			// thread started later.
			this._handler = new MyHandler(sdk_callback);
		}catch(Exception e)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+e.getMessage());
		}
	}
	/*** 获取SDK的实例 */
	public static CyberSDK getInistance(ISdkCallBack sdk_callback)
	{
		// Only the first call creates the instance. Later calls return that same instance and
		// ignore their callback argument, so the callback cannot be swapped after the first call.
		if(CyberSDK._inistance == null)
		{
			CyberSDK._inistance = new CyberSDK(sdk_callback);
		}
		return CyberSDK._inistance;
	}	
	
	public static void CSDK_Init(Activity obj,ISdkCallBack callback)
	{
		CyberSDK sdk = CyberSDK.getInistance(callback);
		// Calling CSDK_Init again reuses the existing instance and starts another ThreadInit.
		sdk.CSDK_Init1(obj);			
	}
	private void CSDK_Init1(Activity obj) {
				
		try{
			LogUtil.e("HttpProxyForJava", "SDK初始化当前的版本号是1.0.0.4");
			
			ThreadInit td = new ThreadInit(obj,this._handler);
			// start() returns immediately, so this method tells the caller nothing about whether
			// initialization succeeded.
			td.start();
		}catch(Exception e)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+e.getMessage()+"初始化失败");
		}
	}
	
	public static void CSDK_Deinit()
	{
		// The instance is not cleared by deinit, so the other entry points still pass their null
		// check afterwards.
		if(CyberSDK._inistance==null)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+"请先调用初始化接口");
		}else{
			CyberSDK._inistance.CSDK_Deinit1();		
		}
	}	
	private void CSDK_Deinit1() {
		try{
			ThreadDeinit td = new ThreadDeinit(this._handler);
			td.start();
		}catch(Exception e)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+e.getMessage());
		}		
	}
	
	/**
	 * 获取用户信息
	 */
	public static void CSDK_GetUserInfo()
	{
		if(CyberSDK._inistance==null)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+"请先调用初始化接口");
		}else{			
			CyberSDK._inistance.CSDK_GetUserInfo1();
		}
	}	
	private void CSDK_GetUserInfo1()
	{
		try{
			ThreadGetUserInfo td = new ThreadGetUserInfo(this._handler);
			td.start();
		}catch(Exception e)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+e.getMessage());
		}
	}	
	
	/***
	 * 提交用户成绩
	 */
	public static void CSDK_SubmitUserScore(String ranklist_code,String user_score)
	{
		if(CyberSDK._inistance==null)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+"请先调用初始化接口");
		}else{			
			CyberSDK._inistance.CSDK_SubmitUserScore1(ranklist_code,user_score);
		}		
	}
	public void CSDK_SubmitUserScore1(String ranklist_code,String user_score)
	{
		try{
			// Arguments go to the thread unchanged; nothing is validated at this layer.
			ThreadSubmitUserScore td = new ThreadSubmitUserScore(this._handler,ranklist_code,user_score);
			td.start();
		}catch(Exception e)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+e.getMessage());
		}
	}
	
	/**
	 * 查询排行榜排名
	 */
	public static void CSDK_GetRankListInfo(String ranklist_code,int start_index,int rank_count)
	{
		if(CyberSDK._inistance==null)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+"请先调用初始化接口");
		}else{			
			CyberSDK._inistance.CSDK_GetRankListInfo1(ranklist_code,start_index,rank_count);
		}		
	}
	public void CSDK_GetRankListInfo1(String ranklist_code,int start_index,int rank_count)
	{
		try{
			ThreadQueryApplicationRankList td = new ThreadQueryApplicationRankList(this._handler,ranklist_code,start_index,rank_count);
			td.start();
		}catch(Exception e)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+e.getMessage());
		}		
	}	
	
	/***
	 * 查询应用商品信息
	 */
	public static void CSDK_GetAppProductInfo()
	{
		if(CyberSDK._inistance==null)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+"请先调用初始化接口");
		}else{			
			CyberSDK._inistance.CSDK_GetAppProductInfo1();
		}				
	}	
	public void CSDK_GetAppProductInfo1()
	{		
		try{
			ThreadGetAppProductInfo td = new ThreadGetAppProductInfo(this._handler);
			td.start();
		}catch(Exception e)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+e.getMessage());
		}
	}
	
	/**
	 * 商品订购
	 */
	public static void CSDK_OrderProduct(Map<String,String> param_map)
	{
		if(CyberSDK._inistance==null)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+"请先调用初始化接口");
		}else{			
			CyberSDK._inistance.CSDK_OrderProduct1(param_map);
		}					
	}
	public void CSDK_OrderProduct1(Map<String,String> param_map)
	{
		try{
			ThreadOrderProduct td = new ThreadOrderProduct(this._handler,param_map);
			td.start();
		}catch(Exception e)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+e.getMessage());
		}
	}
	
	/**
	 * 确认订单结果
	 * */
	public static void CSDK_ConfirmOrder(String order_number, int order_result)
	{
		if(CyberSDK._inistance==null)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+"请先调用初始化接口");
		}else{			
			CyberSDK._inistance.CSDK_ConfirmOrder1(order_number,order_result);
		}					
	}
	public void CSDK_ConfirmOrder1(String order_number, int order_result)
	{
		try{
			// The order number and result are handed over as given, with no check here.
			ThreadConfirmOrder td = new ThreadConfirmOrder(this._handler,order_number,order_result);
			td.start();
		}catch(Exception e)
		{
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()+e.getMessage());
		}		
	}	
}
