/*
 * Order-placement reply; ThreadOrderProduct polls order state using its cbmporderno.
 */
package com.Sdk.Response;

public class ProductOrderResponse extends ResponseBase {

    public ProductOrderResponse() {
        super();
    }

    // CBMP的订单号
    public String cbmporderno;
}
