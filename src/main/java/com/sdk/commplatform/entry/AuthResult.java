/*
 * Holds the outcome of a billing authorization: result code, description, expiry time, each
 * product's authorization entries and a test flag, all public fields set directly.
 */
package com.sdk.commplatform.entry;

import java.util.Arrays;

public class AuthResult {
	/**
	 * resultCode:计费结果代码
	 */
	public String resultCode;
	/**
	 * description：计费结果说明
	 */
	public String description;
	/**
	 * expiredTime：授权到期时间
	 */
	public String expiredTime;

	/**
	 * productInfos:产品的鉴权信息
	 */
	public ProductInfos[] productInfos;
	/**
	 * isTest:0√真实计费 1x模拟计费
	 */
	public String isTest;

	@Override
	public String toString() {
		// Arrays.toString prints each ProductInfos element, or null when the array is unset.
		return "AuthResult [resultCode=" + resultCode + ", description="
				+ description + ", expiredTime=" + expiredTime
				+ ", productInfos=" + Arrays.toString(productInfos)
				+ ", isTest=" + isTest + "]";
	}


}
