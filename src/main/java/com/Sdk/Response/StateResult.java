/*
 * Order-state payload that ThreadOrderProduct posts with CSDK_OrderStateCallback messages.
 */
package com.Sdk.Response;

public class StateResult {
    public String order_number;
    public int state;
    public String order_state_desc;
}
