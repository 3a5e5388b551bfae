/*
 * Callback contract an SDK client implements to receive the outcome of each asynchronous
 * operation: init, deinit, user info, score submission, rank list, product list, ordering,
 * order-state changes and order confirmation. OrderStateCallback's parameters mirror the
 * StateResult fields the order thread posts.
 */
package com.Sdk.Interface;

import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.GetAppProductInfoResult;
import com.Sdk.Vo.GetRankListInfoResult;
import com.Sdk.Vo.GetUserInfoResult;
import com.Sdk.Vo.OrderProductResult;

public interface ISdkCallBack {
    void InitCalBack(CSDK_Result ret_desc);

    void DeinitCalBack(CSDK_Result ret_desc);

    // 获取用户信息回调接口
    void GetUserInfoCallBack(GetUserInfoResult get_user_info_result);

    // 提交用户得分回调接口
    void SubmitUserScore1CallBack(CSDK_Result ret_desc);

    // 查询排名列表回调接口
    void GetRankListInfoCallBack(GetRankListInfoResult get_rank_list_info_result);
	
	// 获取应用产品包列表回调接口
	void GetAppProductInfoCallBack(GetAppProductInfoResult get_app_product_info_result);

	// 产品代购回调接口
	void OrderProductCallback(OrderProductResult order_product_result);

	// 订单状态变化回调接口
	void OrderStateCallback(String order_number, int state, String order_state_desc);

	// 确认订单状态接口
	void ConfirmOrderCallBack(CSDK_Result ret_desc);
}
