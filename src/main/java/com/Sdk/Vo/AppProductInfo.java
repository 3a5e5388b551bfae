/*
 * Plain record for one purchasable product. Price and billing type are ints, and the expiry time
 * is a string.
 */
package com.Sdk.Vo;

public class AppProductInfo {
    public String product_code; // 产品编号
    public String name;         // 产品名称
    public String expire_time;  // 产品到期时间
    public int price;  // 购买产品的价格
    public int product_type; // 计费类型

    public String introduction;
}
