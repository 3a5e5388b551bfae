/*
 * Pairs a call status with an order's state code and its description.
 */
package com.Sdk.Vo;

public class GetOrderStateResult {
	public CSDK_Result ret_desc = new CSDK_Result();
    public int order_state;         // 订单状态码
    public String order_state_desc; // 对于订单状态码的描述
}
