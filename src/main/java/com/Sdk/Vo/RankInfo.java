/*
 * One rank list entry. Score and submit time are kept as strings, and rank as an int.
 */
package com.Sdk.Vo;

public class RankInfo {
	public String globalusercode;    // 保存排行榜人员信息的globalusercode
    public String nick_name;       // 用户昵称
    public int 	rank_index;      // 用户排名
    public String score;           // 用户分值
    public String submit_time;     // 参与排行的时间
}
