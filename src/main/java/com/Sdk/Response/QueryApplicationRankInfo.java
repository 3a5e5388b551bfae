/*
 * One ranking entry, held in QueryApplicationRankListResponse's sturcture list.
 */
package com.Sdk.Response;

public class QueryApplicationRankInfo {
    public String globalusercode;
    public String username;
    public String score;
    public int rankindex;
    public String submittime;
}
