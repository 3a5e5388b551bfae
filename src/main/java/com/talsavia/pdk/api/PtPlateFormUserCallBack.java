package com.talsavia.pdk.api;

import com.Sdk.Vo.GetUserInfoResult;

public interface PtPlateFormUserCallBack {
	public abstract void cybercloudUserCallBack(GetUserInfoResult result);
}
