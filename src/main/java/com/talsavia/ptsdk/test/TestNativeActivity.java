package com.talsavia.ptsdk.test;

/**
 * Test screen opened by TestActivity's btn_toNative; it behaves as TestActivity2.
 */
public class TestNativeActivity extends TestActivity2 {
}
