/*
 * Fetches the current user's profile with ApplicationServices.QueryUserInfo and posts a
 * GetUserInfoResult as a CSDK_GetUserInfo message to MyHandler. The result carries both a status
 * and a UserInfo object; the UserInfo fields are filled only when the server reports resultcode 0,
 * and otherwise stay as UserInfo's constructor leaves them.
 */
package com.Sdk.Thread;

import android.os.Message;

import com.Sdk.ApplicationServices;
import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Response.QueryUserInfoResponse;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.GetUserInfoResult;
import com.Sdk.Vo.UserInfo;

public class ThreadGetUserInfo extends Thread {
    private MyHandler _handler;

    public ThreadGetUserInfo(MyHandler handler) {
        _handler = handler;
    }

    public void run() {
        Message msg = _handler.obtainMessage();
        msg.what = MyHandler.CSDK_GetUserInfo;
        UserInfo user_info = new UserInfo();
        ApplicationServices appServers = new ApplicationServices();

        QueryUserInfoResponse userInfoResponse = appServers.QueryUserInfo();
        CSDK_Result ret_desc = new CSDK_Result();
        if (userInfoResponse != null) {
            ret_desc.result_code = userInfoResponse.resultcode;
            ret_desc.result_desc = userInfoResponse.resultdescription;

            // area_code is taken from the static start parameters that
            // ApplicationServices.getCbmpParam returns at this moment, not from this reply.
            if (userInfoResponse.resultcode == 0) {
                user_info.area_code = ApplicationServices.getCbmpParam().getGlobalareacode();
                user_info.code = userInfoResponse.globalusercode;
                user_info.name = userInfoResponse.username;
                user_info.nick_name = userInfoResponse.nickname;
                user_info.sex = userInfoResponse.usersex;
                user_info.birthday = userInfoResponse.userbirth;
                user_info.telephone = userInfoResponse.telephone;
                // usercoin must be a decimal integer string; Integer.parseInt throws
                // NumberFormatException otherwise and run has no catch.
                user_info.user_coin = Integer.parseInt(userInfoResponse.usercoin);
            }
        } else {
            // A null reply becomes code -1 with "返回空" and an unfilled UserInfo.
            ret_desc.result_code = -1;
            ret_desc.result_desc = "返回空";
        }
        LogUtil.d("HttpProxyForJava", "获取用户信息：" + ret_desc.result_desc);

        GetUserInfoResult result = new GetUserInfoResult();
        result.user_info = user_info;
        result.ret_desc = ret_desc;
        msg.obj = result;
        _handler.sendMessage(msg);
    }

}
