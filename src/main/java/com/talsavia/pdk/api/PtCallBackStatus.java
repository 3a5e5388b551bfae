package com.talsavia.pdk.api;

/**
 * These numeric values are passed between components; changing one changes the meaning of stored
 * or received codes.
 */
public class PtCallBackStatus {
	//订单状态
	public static final int  ORDER_CREATEING=0;		//订单状态未确定
	public static final int  ORDER_CREATE_SUCCESS=1;	//创建订单成功
	public static final int  ORDER_CREATE_TIME_OUT=2;	//创建订单超时
	public static final int  ORDER_CANCEL=3;	//用户取消支付
	public static final int  ORDER_PAY_SUCCESS=4;	//支付成功 （实际支付成功）
	public static final int  ORDER_PAY_TIME_OUT=5;	//支付超时
	public static final int  ORDER_CREATE_FAILTH=6;	//创建订单失败
	public static final int  ORDER_QUERY_FAILTH=7;	//查询失败
}
