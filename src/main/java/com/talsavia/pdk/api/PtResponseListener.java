package com.talsavia.pdk.api;

/**
 * Marker type for the listener a ResponseTask carries.
 */
interface PtResponseListener {
}
