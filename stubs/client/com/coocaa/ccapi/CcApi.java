package com.coocaa.ccapi;

import android.content.Context;

/**
 * Billing stand-in for the TV maker's pay API: a purchase answers UNPAID unless a test has set
 * the next answer with setNextAnswer.
 */
public class CcApi {
	public static final int PAID = 0;
	public static final int UNPAID = 1;
	private static int nextAnswer = UNPAID;

	public interface PurchaseCallBack {
		void pBack(int pStat, String appId, String trxid, String mStr, double money, String other, String ptext);
	}

	/**
	 * The stand-in needs nothing from the context.
	 */
	public CcApi(Context context) {
	}

	/**
	 * The status of the next answer only; the one after it is UNPAID again.
	 */
	public static void setNextAnswer(int pStat) {
		nextAnswer = pStat;
	}

	public void purchase(String appCode, String tradeId, String productName, String productType, double amount,
			String callbackUrl, PurchaseCallBack callBack) {
		int pStat = nextAnswer;
		nextAnswer = UNPAID;
		callBack.pBack(pStat, appCode, tradeId, pStat == PAID ? "paid" : "unpaid", amount, callbackUrl, productName);
	}
}
