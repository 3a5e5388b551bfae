/*
 * Receives the cloud SDK's callbacks and mostly just logs them. A successful init requests user
 * info, and that result is passed on to the platform user callback held by PtFacade. Order state
 * reports are checked against a static last-order number, so a repeated report for the same order
 * in a row does not start a second order-ready query. A query also starts only while the pay query
 * timer is still running.
 */
package com.talsavia.pdk.api;

import android.os.Bundle;

import com.Sdk.CyberSDK;
import com.Sdk.Interface.ISdkCallBack;
import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.GetAppProductInfoResult;
import com.Sdk.Vo.GetRankListInfoResult;
import com.Sdk.Vo.GetUserInfoResult;
import com.Sdk.Vo.OrderProductResult;

public class PtCyberCloudCallBack implements ISdkCallBack {
	
	private static final String TAG = PtCyberCloudCallBack.class.getSimpleName();
	/**
	 * Static, so the last constructor called with a key sets it for every instance; the
	 * no-argument constructor leaves it unchanged.
	 */
	private static String appKey;
	
	/**
	 * Shared by all instances. It starts as "default", so the first real order number differs from
	 * it.
	 */
	private static String lastOrderNumber = "default";
	public PtCyberCloudCallBack(String appKey) {
		PtCyberCloudCallBack.appKey = appKey;
	}
	public PtCyberCloudCallBack() {
	}
	
	@Override
	public void ConfirmOrderCallBack(CSDK_Result result) {
		PtLog.logWithTag("cybercloud", TAG + " ConfirmOrderCallBack");
	}

	@Override
	public void DeinitCalBack(CSDK_Result result) {
		PtLog.logWithTag("cybercloud", TAG + " DeinitCalBack");
	}

	@Override
	public void GetAppProductInfoCallBack(GetAppProductInfoResult result) {
		PtLog.logWithTag("cybercloud", TAG + " GetAppProductInfoCallBack");
	}
	


	@Override
	public void GetRankListInfoCallBack(GetRankListInfoResult result) {
		PtLog.logWithTag("cybercloud", TAG + " GetRankListInfoCallBack");
	}

	@Override
	public void GetUserInfoCallBack(GetUserInfoResult result) {
		PtLog.logWithTag("cybercloud", TAG + " GetUserInfoCallBack.... "+result.user_info.name+" ret_desc.result_code:"+result.ret_desc.result_code+"......"+result.toString());
		// Nothing is forwarded if no platform user callback has been set.
		PtPlateFormUserCallBack callBack=PtFacade.getInstance().getPlatformUserCallBack();
		if(null!=callBack)
		{
				callBack.cybercloudUserCallBack(result);
		}
    
	}

	@Override
	public void InitCalBack(CSDK_Result result) {
		PtLog.logWithTag("cybercloud", TAG + " InitCalBack result:"+result);
		PtLog.logWithTag("cybercloud", TAG + " InitCalBack result:"+result+"..."+result.result_code+"...."+result.result_desc);
		
		// Only result code 0 leads on to fetching user info; any other code ends the flow here.
		if(result.result_code == 0){	
			//初始化成功，获取用户信息
			CyberSDK.CSDK_GetUserInfo();
		}
	}

	@Override
	public void OrderProductCallback(OrderProductResult result) {
		String result_desc=result.ret_desc.result_desc;
		
		PtLog.logWithTag("cybercloud", " OrderProductCallback order_number:"+result.order_number+" result_code:"+result.ret_desc.result_code+"....desc:"+result_desc);
			
	}

	@Override
	public void OrderStateCallback(String orderNum, int orderStatus,String myArg) {
		PtLog.logWithTag("cybercloud", " OrderStateCallback  ...cybercloud orderNum:"+orderNum+"....orderStatus:"+orderStatus);
		
		//同一订单只处理一次
		if(2 == orderStatus&&(!(lastOrderNumber.equals(orderNum))))
		{
			PtLog.logWithTag("cybercloud", " OrderStateCallback  ...cybercloud orderNum:"+orderNum+"....orderStatus:"+orderStatus);
			// Recorded before the timer check, so a repeated status-2 report for this order is
			// ignored even when no query was started. For reports A1, A1, B2 the second is skipped
			// and B2 is handled.
			lastOrderNumber = orderNum;
			//仅在查单计时器未停止时主动发起查单
			if(!PayQueryTimer.getInstance().isTimerStop())
			{
				// Stopping the timer first means a later report for another order finds it stopped
				// and starts no second query.
				PayQueryTimer.getInstance().stopTimer();
				Bundle bundle = new Bundle();
				bundle.putString("cyberOrder", orderNum);
				// The order number travels under the key "cyberOrder"; PtFacade runs the query
				// itself.
				PtFacade.getInstance().queryCyberOrderReadyStatus(bundle);
			}
		}
	 }

	@Override
	public void SubmitUserScore1CallBack(CSDK_Result result) {
		PtLog.logWithTag("cybercloud", " SubmitUserScore1CallBack ");
	}
	
	

}
