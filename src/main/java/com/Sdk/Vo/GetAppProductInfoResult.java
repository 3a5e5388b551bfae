/*
 * Pairs a call status with a product list that starts empty, never null.
 */
package com.Sdk.Vo;

import java.util.ArrayList;
import java.util.List;

public class GetAppProductInfoResult {
	public CSDK_Result ret_desc = new CSDK_Result();
    public List<AppProductInfo> product_list = new ArrayList<AppProductInfo>();
}
