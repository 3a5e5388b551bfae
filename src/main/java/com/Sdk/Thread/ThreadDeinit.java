/*
 * Posts a CSDK_Deinit message to MyHandler carrying a newly constructed CSDK_Result; no server
 * call is made, so the result holds only CSDK_Result's initial values.
 */
package com.Sdk.Thread;

import android.os.Message;

import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.CSDK_Result;

public class ThreadDeinit extends Thread {

    private MyHandler _handler;

    public ThreadDeinit(MyHandler handler) {
        _handler = handler;
    }

    public void run() {
        CSDK_Result result = new CSDK_Result();
        Message msg = _handler.obtainMessage();
        msg.what = MyHandler.CSDK_Deinit;

        LogUtil.d("HttpProxyForJava", "反初始化接口：" + result.result_desc);
        msg.obj = result;
        _handler.sendMessage(msg);
    }

}
