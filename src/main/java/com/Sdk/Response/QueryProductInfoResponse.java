/*
 * Product-list reply whose product list starts empty rather than null.
 */
package com.Sdk.Response;

import java.util.ArrayList;
import java.util.List;

public class QueryProductInfoResponse extends ResponseBase {
    public List<QueryProductInfo> product = new ArrayList<QueryProductInfo>();
}
