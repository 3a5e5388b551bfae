/*
 * Outcome of an SDK call; a new instance reads as success until it is overwritten.
 */
package com.Sdk.Vo;

public class CSDK_Result {
	public int result_code = 0;			// 返回值，0为成功
    public String result_desc = "成功";		// 返回描述
}
