/*
 * Reports an order's payment result to the server through ApplicationServices.OrderPay on this
 * thread, then posts a CSDK_ConfirmOrder message whose obj is a CSDK_Result to MyHandler, so the
 * caller learns the outcome on the handler's thread.
 */
package com.Sdk.Thread;

import android.os.Message;

import com.Sdk.ApplicationServices;
import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Response.OrderPayResponse;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.CSDK_Result;

public class ThreadConfirmOrder extends Thread {
    private MyHandler _handler;

    private int _order_result;

    private String _order_number;

    /**
     * order_result is passed to OrderPay unchanged, together with the order number.
     */
    public ThreadConfirmOrder(MyHandler handler, String order_number, int order_result) {
        _handler = handler;
        _order_number = order_number;
        _order_result = order_result;
    }

    public void run() {

	    /*
         * 确认订单支付结果
		 */
        CSDK_Result result = new CSDK_Result();
        ApplicationServices appServers = new ApplicationServices();

        OrderPayResponse rp = appServers.OrderPay(_order_number, _order_result);
        Message msg = _handler.obtainMessage();

        msg.what = MyHandler.CSDK_ConfirmOrder;
        // A null reply becomes code -1 with "返回空", so the handler still gets a CSDK_Result.
        if (rp != null) {
            result.result_code = rp.resultcode;
            result.result_desc = rp.resultdescription;
        } else {
            result.result_code = -1;
            result.result_desc = "返回空";
        }
        LogUtil.d("ThreadConfirmOrder", "确认订单状态：" + result.result_desc);
        msg.obj = result;
        _handler.sendMessage(msg);
    }
}
