/*
 * Pairs a call status with a user record; both are created eagerly, so neither starts null.
 */
package com.Sdk.Vo;

public class GetUserInfoResult {
	public CSDK_Result ret_desc = new CSDK_Result();
	public UserInfo user_info = new UserInfo();
}
