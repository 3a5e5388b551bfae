package com.wstv.pay;

/**
 * Stand-in for the wstv pay SDK's callback: status 0 paid, -1 cancelled, -2 failed.
 */
public interface WsPayOrderCallBack {
	void callBack(int status, String result);
}
