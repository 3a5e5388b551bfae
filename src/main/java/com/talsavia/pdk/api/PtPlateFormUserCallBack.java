/*
 * Receives the user info result that PtCyberCloudCallBack forwards from the cloud SDK.
 */
package com.talsavia.pdk.api;

import com.Sdk.Vo.GetUserInfoResult;

public interface PtPlateFormUserCallBack {
	void cybercloudUserCallBack(GetUserInfoResult result);
}
