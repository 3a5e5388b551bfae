/*
 * Order-status reply; ThreadOrderProduct reads only orderstatus and orderstatusdescription, and
 * only when resultcode is 0.
 */
package com.Sdk.Response;

public class OrderStateResponse extends ResponseBase {

    public OrderStateResponse() {
        super();
    }

    // 订单状态
    public int orderstatus;

    // 状态描述
    public String orderstatusdescription;

    public int amount;
    public String extrainfo;
    public String apporderno;
    public String productcode;
    public String globalusercode;
    public String ordertime;
    public String paytime;
}
