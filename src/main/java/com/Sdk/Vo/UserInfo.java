package com.Sdk.Vo;

/**
 * sex and user_coin are ints that default to 0 when they are not filled.
 */
public class UserInfo {
    public String code;       // 用户ID
    public String nick_name;  // 用户昵称
    public String name;       // 用户姓名
    public int sex;         // 用户性别
    public String birthday;   // 出生日期
    public String area_code;  // 地区码
    public String telephone;  // 用户手机号
    public int 	user_coin;  // 用户的币等数值
}
