/*
 * Fetches one page of a rank list on a background thread and hands the outcome to a MyHandler.
 * Once started, run calls ApplicationServices.QueryApplicationRankList with the stored list code,
 * start index and count. It copies the response into a GetRankListInfoResult and sends it as
 * msg.obj under what CSDK_GetRankListInfo. The handler then processes it on its looper's thread.
 */
package com.Sdk.Thread;

import android.os.Message;

import com.Sdk.ApplicationServices;
import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Response.QueryApplicationRankInfo;
import com.Sdk.Response.QueryApplicationRankListResponse;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.GetRankListInfoResult;
import com.Sdk.Vo.RankInfo;

public class ThreadQueryApplicationRankList extends Thread{
	private MyHandler _handler;
    private String _ranklist_code;
    private int _start_index;
    private int _rank_count;
    
	public ThreadQueryApplicationRankList(MyHandler handler, String ranklist_code, int start_index, int rank_count)
	{
		_handler = handler;
		_ranklist_code = ranklist_code;
		_start_index = start_index;
		_rank_count = rank_count;
	}
	
	@Override
	public void run()
	{
		// obtainMessage binds the message to _handler, so the sendMessage call at the end delivers
		// it there.
		Message msg = _handler.obtainMessage();
		msg.what = MyHandler.CSDK_GetRankListInfo;
		
		GetRankListInfoResult result = new GetRankListInfoResult();
        ApplicationServices appServers = new ApplicationServices();
        QueryApplicationRankListResponse rp = appServers.QueryApplicationRankList(_ranklist_code, _start_index, _rank_count);
        if (rp != null)
        {
            result.ret_desc.result_code = rp.resultcode;
            result.ret_desc.result_desc = rp.resultdescription;
            
            // Ranking fields and entries are copied only on result code 0. Any other code leaves
            // rank_info_list empty and the numeric fields at 0, with only the code and description
            // set.
            if (rp.resultcode == 0)
            {
            	result.rank_amount = rp.ranknumber;
            	result.current_index = rp.currankindex;
				result.best_score = rp.currscore;
				// Skipping a null or empty entry list keeps rank_info_list empty instead of
				// throwing.
				if (rp.sturcture != null && rp.sturcture.size() > 0)
				{
					for (QueryApplicationRankInfo info: rp.sturcture)
					{
						RankInfo rinfo = new RankInfo();
						rinfo.globalusercode = info.globalusercode;
						rinfo.nick_name = info.username;
						rinfo.rank_index = info.rankindex;
						rinfo.score = info.score;
						rinfo.submit_time = info.submittime;
						result.rank_info_list.add(rinfo);
					}
				}
            }
        }
        else
        {
            // A null response is reported as code -1, so the receiver always gets a result object
            // and never a null obj.
            result.ret_desc.result_code = -1;
            result.ret_desc.result_desc = "返回空";
        }
		LogUtil.d("ThreadQueryApplicationRankList", "获取排行榜：" + result.ret_desc.result_desc);
		msg.obj = result;
		_handler.sendMessage(msg);
	}
}
