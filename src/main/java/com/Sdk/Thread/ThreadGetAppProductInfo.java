/*
 * Fetches the application's product list through ApplicationServices.QueryProductInfo, converts
 * each QueryProductInfo into an AppProductInfo and posts a GetAppProductInfoResult as a
 * CSDK_GetAppProductInfo message to MyHandler. Status comes from the reply's resultcode and
 * resultdescription, or is -1 with "返回空" when the reply is null.
 */
package com.Sdk.Thread;

import android.os.Message;

import com.Sdk.ApplicationServices;
import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Response.QueryProductInfo;
import com.Sdk.Response.QueryProductInfoResponse;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.AppProductInfo;
import com.Sdk.Vo.GetAppProductInfoResult;

public class ThreadGetAppProductInfo extends Thread {
    private MyHandler _handler;

    public ThreadGetAppProductInfo(MyHandler handler) {
        _handler = handler;
    }

    public void run() {
        Message msg = _handler.obtainMessage();
        msg.what = MyHandler.CSDK_GetAppProductInfo;
        GetAppProductInfoResult result = new GetAppProductInfoResult();
        ApplicationServices appServers = new ApplicationServices();

        QueryProductInfoResponse rp = appServers.QueryProductInfo();
        if (rp != null) {
            result.ret_desc.result_code = rp.resultcode;
            result.ret_desc.result_desc = rp.resultdescription;

            // Products are copied in the reply's order whenever the list is non-empty, whatever
            // resultcode says.
            if (rp.product != null && rp.product.size() > 0) {
                for (QueryProductInfo info : rp.product) {
                    AppProductInfo ainfo = new AppProductInfo();
                    ainfo.product_code = info.productcode;
                    // producttype and productprice must be decimal integer strings;
                    // Integer.parseInt throws NumberFormatException otherwise and run has no
                    // catch, so a price of "9.9", for example, would throw here.
                    ainfo.product_type = Integer.parseInt(info.producttype);
                    ainfo.expire_time = info.expiretime;
                    ainfo.name = info.productname;
                    ainfo.price = Integer.parseInt(info.productprice);
                    ainfo.introduction = info.introduction;
                    result.product_list.add(ainfo);
                }
            }
        } else {
            result.ret_desc.result_code = -1;
            result.ret_desc.result_desc = "返回空";
        }
        LogUtil.d("ThreadQueryApplicationRankList", "获取产品列表：" + result.ret_desc.result_desc);
        msg.obj = result;
        _handler.sendMessage(msg);
    }

}
