/*
 * Callback that OrderStatusPoller invokes with a parsed order whose status is 2.
 */
package com.talsavia.pdk.api;

public interface OrderStatusListener {
    void onOrderStatus(OrderStatus orderStatus);
}
