/*
 * Submits a user's score for a rank list code on a background thread and posts a CSDK_Result to
 * the given MyHandler under what CSDK_SubmitUserScore. The score travels as a string, and the
 * service's result code and description are copied unchanged.
 */
package com.Sdk.Thread;

import android.os.Message;

import com.Sdk.ApplicationServices;
import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Response.ResponseBase;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.CSDK_Result;

public class ThreadSubmitUserScore extends Thread{
	private MyHandler _handler;
    private String _ranklist_code;
    private String _user_score;
    
	public ThreadSubmitUserScore(MyHandler handler, String ranklist_code, String user_score)
	{
		_handler = handler;
		_ranklist_code = ranklist_code;
		_user_score = user_score;
	}
	
	@Override
	public void run()
	{
		Message msg = _handler.obtainMessage();
		msg.what = MyHandler.CSDK_SubmitUserScore;
		
		ApplicationServices appServers = new ApplicationServices();
        ResponseBase userInfoResponse = appServers.SubmitUserScore(_ranklist_code, _user_score);
        CSDK_Result ret_desc = new CSDK_Result();
        if (userInfoResponse != null)
        {
        	ret_desc.result_code = userInfoResponse.resultcode;
            ret_desc.result_desc = userInfoResponse.resultdescription;
        }
        else
        {
        	// A null service response becomes code -1, so the handler never receives a null obj.
        	ret_desc.result_code = -1;
        	ret_desc.result_desc = "返回空";
        }
        LogUtil.d("ThreadSubmitUserScore", "提交用户成绩：" + ret_desc.result_desc);
		msg.obj = ret_desc;
		_handler.sendMessage(msg);
	}
}
