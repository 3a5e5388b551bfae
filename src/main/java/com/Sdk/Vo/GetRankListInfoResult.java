/*
 * Rank list page filled by ThreadQueryApplicationRankList. Its entry list starts empty, never
 * null, and stays empty on failure.
 */
package com.Sdk.Vo;

import java.util.ArrayList;
import java.util.List;

public class GetRankListInfoResult {
	public CSDK_Result ret_desc = new CSDK_Result();
    
    public int rank_amount;        // 排行榜记录总个数
    public int 	current_index;       // 请求者的排名
    public String 	best_score;            // 请求者的分值
    public List<RankInfo> rank_info_list = new ArrayList<RankInfo>();
}
