package com.talsavia.ptsdk.activity;

/**
 * Stand-in for the TV SDK core's entry object; the test screen only creates it.
 */
public class MainCore {
}
