/*
 * Pairs a call status with an order number.
 */
package com.Sdk.Vo;

public class OrderProductResult {
	public CSDK_Result ret_desc = new CSDK_Result();
    public String order_number; // 订单号
}
