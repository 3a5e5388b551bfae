/*
 * One product row; ThreadGetAppProductInfo parses producttype and productprice as integers.
 */
package com.Sdk.Response;

public class QueryProductInfo {
    public String productcode;
    public String producttype;
    public String expiretime;
    public String productname;
    public String productprice;
    public String introduction;
}
