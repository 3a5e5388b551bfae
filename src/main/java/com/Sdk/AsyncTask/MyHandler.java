/*
 * Delivers SDK results to a single ISdkCallBack by dispatching Android messages on the handler's
 * thread. The sender puts an operation code in msg.what and a result object in msg.obj.
 * handleMessage casts obj to the type paired with that code and calls the matching callback
 * method. If no callback was given, every message is dropped.
 */
package com.Sdk.AsyncTask;

import android.os.Handler;
import android.os.Message;

import com.Sdk.Interface.ISdkCallBack;
import com.Sdk.Response.StateResult;
import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.GetAppProductInfoResult;
import com.Sdk.Vo.GetRankListInfoResult;
import com.Sdk.Vo.GetUserInfoResult;
import com.Sdk.Vo.OrderProductResult;

 public  class MyHandler extends Handler 
 {
	public final static int CSDK_Init =1;
	public final static int CSDK_Deinit = 2;
	public final static int CSDK_GetUserInfo = 3;
	public final static int CSDK_SubmitUserScore =4;
	public final static int CSDK_GetRankListInfo = 5;
	public final static int CSDK_GetAppProductInfo = 6;
	public final static int CSDK_OrderProduct = 7;
	public final static int CSDK_OrderStateCallback = 8;
	public final static int CSDK_ConfirmOrder =9;
	
	/**
	 * No case in handleMessage handles this code, so a message carrying it reaches default and is
	 * ignored.
	 */
	public final static int REDIRECT_FAIL_NULL = 0x00720002;
	
	ISdkCallBack callbackClass = null;
	/**
	 * No Handler constructor is called explicitly, so the implicit no-arg super binds this handler
	 * to the Looper of the constructing thread. Callbacks run on that thread, and construction
	 * throws on a thread without a Looper.
	 */
	public MyHandler(ISdkCallBack obj)
	{
		callbackClass = obj;
	}
     @Override 
     public void handleMessage(Message msg)
     { 
    	 // msg.obj must hold the type cast in the matching case. A mismatch throws
    	 // ClassCastException on the handler's thread.
    	 switch(msg.what)
    	 {
    	 case CSDK_Init:
    		 if (callbackClass != null)
    		 {
    			 callbackClass.InitCalBack((CSDK_Result)msg.obj);
    		 }
    		 break;
    	 case CSDK_Deinit:
    		 if (callbackClass != null)
    		 {
    			 callbackClass.DeinitCalBack((CSDK_Result)msg.obj);
    		 }
    		 break;
    	 case CSDK_GetUserInfo:
    		 if (callbackClass != null)
    		 {
    			 callbackClass.GetUserInfoCallBack((GetUserInfoResult)msg.obj);
    		 }
    		 break;
    	 case CSDK_SubmitUserScore:
    		 if (callbackClass != null)
    		 {
    			 callbackClass.SubmitUserScore1CallBack((CSDK_Result)msg.obj);
    		 }
    		 break;
    	 case CSDK_GetRankListInfo:
    		 if (callbackClass != null)
    		 {
    			 callbackClass.GetRankListInfoCallBack((GetRankListInfoResult)msg.obj);
    		 }
    		 break;
    	 case CSDK_GetAppProductInfo:
    		 if (callbackClass != null)
    		 {
    			 callbackClass.GetAppProductInfoCallBack((GetAppProductInfoResult)msg.obj);
    		 }
    		 break;
    	 case CSDK_OrderProduct:
    		 if (callbackClass != null)
    		 {
    			 callbackClass.OrderProductCallback((OrderProductResult)msg.obj);
    		 }
    		 break;
    	 case CSDK_OrderStateCallback:
    		 if (callbackClass != null)
    		 {
    			 // For order state, obj is a StateResult whose order number, state and description
    			 // are passed as three separate arguments.
    			 StateResult g_stateresult = (StateResult)msg.obj;
    			 callbackClass.OrderStateCallback(g_stateresult.order_number, g_stateresult.state, g_stateresult.order_state_desc);
    		 }
    		 break;
    	 case CSDK_ConfirmOrder:
    		 if (callbackClass != null)
    		 {
    			 callbackClass.ConfirmOrderCallBack((CSDK_Result)msg.obj);
    		 }
    		 break;
    	 // Codes outside 1 to 9 are ignored.
    	 default:
    		 break;
    	 }
     
     }
 }
