/*
 * User-profile reply; ThreadGetUserInfo copies these fields into a UserInfo only when resultcode
 * is 0, parsing usercoin as an integer.
 */
package com.Sdk.Response;

public class QueryUserInfoResponse extends ResponseBase {
    public QueryUserInfoResponse() {
        super();
    }

    // CBMP的用户编号
    public String globalusercode;

    // 用户名称
    public String username;

    // 手机号码
    public String telephone;

    // 出生日期
    public String userbirth;

    // 用户昵称
    public String nickname;

    // 用户性别
    public int usersex;

    // H米余额
    public String usercoin;
}
