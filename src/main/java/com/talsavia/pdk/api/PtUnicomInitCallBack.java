/*
 * Init callback for the commplatform SDK that only logs the code and result, and only when PtLog
 * is enabled.
 */
package com.talsavia.pdk.api;

import com.sdk.commplatform.listener.CallbackListener;

public class PtUnicomInitCallBack extends CallbackListener<Integer>{

	@Override
	public void callback(int code, Integer result) {
		PtLog.logWithTag("unicom", " PtUnicomInitCallBack code:" + code  + " result:" + result);
	}

}
