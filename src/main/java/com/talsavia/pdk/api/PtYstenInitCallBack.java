/*
 * Receives the billing SDK's app user id result and only logs it, when PtLog is enabled.
 */
package com.talsavia.pdk.api;

import com.welmerio.sdk.billing.api.GameInterface;

public class PtYstenInitCallBack implements GameInterface.IAppUidCallback{

	@Override
	public void onResult(int resultCode, String appuserid) {
		PtLog.logWithTag("ysten", " onResult resultCode:" + resultCode + " ,appuserid:" + appuserid);
	}

}
