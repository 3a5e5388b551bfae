package com.wstv.pay;

import android.content.Context;

/**
 * Billing stand-in for the wstv pay SDK: a payment answers FAILED (unpaid) unless a test has set
 * the next answer with setNextAnswer.
 */
public class WsPayOrder {
	public static final int PAID = 0;
	public static final int CANCELLED = -1;
	public static final int FAILED = -2;
	private static int nextAnswer = FAILED;

	/**
	 * The status of the next answer only; the one after it is FAILED again.
	 */
	public static void setNextAnswer(int status) {
		nextAnswer = status;
	}

	public static void pay(Context context, String tradeNum, String goodsName, String goodsPrice,
			WsPayOrderCallBack callBack) {
		int status = nextAnswer;
		nextAnswer = FAILED;
		callBack.callBack(status, tradeNum);
	}
}
