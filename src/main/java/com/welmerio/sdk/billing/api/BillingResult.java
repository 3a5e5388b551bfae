/*
 * Integer result codes for billing and top-up outcomes: zero for success, negative one for
 * failure, positive values for cancellation, progress and specific errors.
 */
package com.welmerio.sdk.billing.api;

/**返回码类**/
public class BillingResult {
    public static final int FAILED = -1;//计费失败|充值失败
    /**
     * Zero is the only success code, and every other constant here is nonzero.
     */
    public static final int SUCCESS = 0;//计费成功|提交充值成功|发起充值请求成功
    public static final int CANCELLED = 1;//取消计费|取消充值
    public static final int PROCESSING = 2;//计费进行中|充值进行中
    public static final int NET_UNCONNECT = 3;//网络故障
    public static final int ORDER_ERROR = 4;//订单错
    public static final int QURRY_ERROR = 5;//查询失败
    public static final int PARAM_ERROR = 6;//参数错误
    public static final int CANCELLED_RETURN = 7;//退出当前充值模式弹出框，返回到选择充值模式弹出框
}
