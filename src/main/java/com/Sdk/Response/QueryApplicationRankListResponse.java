/*
 * Ranking reply with the current user's score and rank; its list field sturcture starts as an
 * empty ArrayList rather than null.
 */
package com.Sdk.Response;

import java.util.ArrayList;
import java.util.List;

public class QueryApplicationRankListResponse extends ResponseBase {
    public QueryApplicationRankListResponse() {
        super();
    }

    // 当前用户的得分
    public String currscore;

    // 当前用户的排名
    public int currankindex;

    // 排名数量
    public int ranknumber;

    // 排名列表
    public List<QueryApplicationRankInfo> sturcture = new ArrayList<QueryApplicationRankInfo>();
}
