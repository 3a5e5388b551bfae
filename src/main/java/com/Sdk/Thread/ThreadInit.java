/*
 * Initializes the SDK: reads the application server address from a content provider, asks that
 * server for start parameters, parses the returned JSON and passes it to
 * ApplicationServices.initServer. Every outcome, whether a missing cursor, an absent column, an
 * empty address, an unusable reply, success or an exception, ends by posting a CSDK_Init message
 * whose obj is a CSDK_Result to MyHandler.
 */
package com.Sdk.Thread;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

import com.Sdk.ApplicationServices;
import com.Sdk.AsyncTask.JsonDataParser;
import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Response.QueryStartParamsResponse;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.cbmpparam;

import java.util.Locale;

public class ThreadInit extends Thread {

    private static final String AUTHORITY = "com.cloud.androidserviceauto.AndroidSdkProvider";
    private static final String IP_ADDR = "ip_addr";
    Activity _activity;
    private MyHandler _handler;
    private cbmpparam _cbmpParam;

    public ThreadInit(Activity activity, MyHandler handler) {
        _activity = activity;
        _handler = handler;
    }

    public void run() {

        try {
            ApplicationServices appServers = new ApplicationServices();
            CSDK_Result result = new CSDK_Result();
            Message msg = _handler.obtainMessage();
            msg.what = MyHandler.CSDK_Init;

            ContentResolver contentResolver = _activity.getContentResolver();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/ipaddr/1");
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            // query returns null when no provider answers for the authority; that case reports -1
            // without contacting the application server.
            if (cursor == null) {
                result.result_code = -1;
                result.result_desc = "从androidserver获取游标为空，无法进行初始化。";
                msg.obj = result;
                _handler.sendMessage(msg);
            } else {
                String AppServiceUrl = "";
                int cbmpurlIndex = cursor.getColumnIndex(IP_ADDR);
                // getColumnIndex gives -1 when the column is absent; that branch closes the cursor
                // and returns before the send at the end.
                if (cbmpurlIndex >= 0) {
                    LogUtil.d("ThreadInit", "checked url Index is" + cbmpurlIndex);
                    // 遍历游标，保留最后一条记录的地址
                    while (cursor.moveToNext()) {
                        AppServiceUrl = cursor.getString(cbmpurlIndex);// 取到应用服务器地址
                        LogUtil.d("ThreadInit", "AppServiceUrl：" + AppServiceUrl);
                    }
                    cursor.close();
                } else {

                    result.result_code = -1;
                    result.result_desc = "从androidserver获取IP_ADDR为空，无法进行初始化。";
                    msg.obj = result;
                    _handler.sendMessage(msg);
                    cursor.close();
                    return;
                }
                // An empty cursor leaves the address as "", and a null or empty last row does too,
                // so both report the address-lookup failure.
                if (AppServiceUrl != null && !AppServiceUrl.equals("")) {
                    AppServiceUrl = AppServiceUrl.toLowerCase(Locale.US);
                    if (!AppServiceUrl.startsWith("http://") && !AppServiceUrl.startsWith("https://")) {
                        AppServiceUrl = "http://" + AppServiceUrl;
                    }

                    QueryStartParamsResponse ParamsResponse = appServers.QueryStartParams(AppServiceUrl);
                    // cbmpparam is checked before resultcode, so a failing reply without
                    // parameters gets the generic failure text instead of its own
                    // resultdescription.
                    if (ParamsResponse != null && ParamsResponse.getCbmpparam() != null && !ParamsResponse.getCbmpparam().equals("")) {
                        if (ParamsResponse.resultcode != 0) {
                            result.result_code = ParamsResponse.resultcode;
                            result.result_desc = ParamsResponse.resultdescription;
                        } else {
                            // On success result keeps CSDK_Result's initial values; an exception
                            // from parsing or initServer goes to the catch below.
                            _cbmpParam = JsonDataParser.cbmpparamFromJson
                                    (ParamsResponse.getCbmpparam());
                            ApplicationServices.initServer(_cbmpParam);
                        }

                    } else {
                        result.result_code = -1;
                        result.result_desc = "从应用服务器获取启动参数失败";
                    }

                } else {
                    result.result_code = -1;
                    result.result_desc = "从注册表获取应用服务器地址失败";
                }
                LogUtil.d("ThreadInit", "初始化接口：" + result.result_desc);
                msg.obj = result;
                _handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any exception in the try is reported as -1 with its message, on a new message from
            // obtainMessage(what, obj).
            LogUtil.e("ThreadInit", "出现异常：" + e.getMessage());
            CSDK_Result result = new CSDK_Result();
            result.result_code = -1;
            result.result_desc = "出现异常：" + e.getMessage();
            _handler.sendMessage(_handler.obtainMessage(MyHandler.CSDK_Init, result));
        }

    }
}
