/*
 * Each call answers through its listener before it returns 0. All answers draw on one static slot
 * shared by every instance, so a code that is set goes to whichever of uniPayExt, subsPay,
 * cancelCyclePay, queryPayment or authPermission runs first. PayResult carries the dex path given
 * to setDexPath, and each Init passes 0 as the listener's first argument.
 */
package com.huawei.digital.tv;

import android.app.Activity;
import android.content.Context;

import com.sdk.commplatform.CommplatformInterface;
import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.AppInfoInt;
import com.sdk.commplatform.entry.AuthResult;
import com.sdk.commplatform.entry.CyclePayment;
import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.entry.PaymentState;
import com.sdk.commplatform.entry.QueryPayment;
import com.sdk.commplatform.framework.util.SdkResources;
import com.sdk.commplatform.listener.CallbackListener;

/**
 * Billing stand-in for the channel SDK that Commplatform loads. Init succeeds; every pay,
 * subscription, cancel, query and auth call answers UNPAID through its listener, unless a test
 * has set the next answer with setNextAnswer.
 */
public class Payment implements CommplatformInterface {
	public static final int UNPAID = -1;
	private static int nextAnswer = UNPAID;

	private String dexPath;
	private SdkResources resources;

	/**
	 * The code of the next answer only; the one after it is UNPAID again.
	 */
	public static void setNextAnswer(int code) {
		nextAnswer = code;
	}

	private static int takeAnswer() {
		int code = nextAnswer;
		nextAnswer = UNPAID;
		return code;
	}

	private static String status(int code) {
		return code == 0 ? "paid" : "unpaid";
	}

	@Override
	public void setDexPath(String dexFile) {
		dexPath = dexFile;
	}

	@Override
	public void setResource(SdkResources mResource) {
		resources = mResource;
	}

	@Override
	public void Init(Activity activity, AppInfo appInfo, CallbackListener<Integer> callback) {
		callback.callback(0, 0);
	}

	@Override
	public void Init(int PlatformOrientation, AppInfo appInfo, CallbackListener<Integer> callback) {
		callback.callback(0, PlatformOrientation);
	}

	@Override
	public void Init(int PlatformOrientation, AppInfoInt appInfo, CallbackListener<Integer> callback) {
		callback.callback(0, PlatformOrientation);
	}

	@Override
	public int uniPayExt(com.sdk.commplatform.entry.Payment buyInfo, Context ctx,
			CallbackListener<PayResult> payListener) {
		int code = takeAnswer();
		payListener.callback(code, new PayResult(status(code), dexPath, buyInfo.getTradeNo()));
		return 0;
	}

	@Override
	public int subsPay(CyclePayment cyclePayment, Context ctx, CallbackListener<PayResult> payListener) {
		int code = takeAnswer();
		payListener.callback(code, new PayResult(status(code), dexPath, null));
		return 0;
	}

	@Override
	public int cancelCyclePay(String transactionId, Context ctx, CallbackListener<PayResult> payListener) {
		int code = takeAnswer();
		payListener.callback(code, new PayResult(code == 0 ? "cancelled" : "unpaid", dexPath, transactionId));
		return 0;
	}

	@Override
	public String getSDKVersion() {
		return "stand-in 1.0";
	}

	@Override
	public int queryPayment(QueryPayment queryPayment, Context ctx, CallbackListener<PaymentState> paymentListener) {
		paymentListener.callback(takeAnswer(), new PaymentState());
		return 0;
	}

	@Override
	public void destroy() {
		resources = null;
	}

	@Override
	public int authPermission(String productId, String productType, CallbackListener<AuthResult> authListener) {
		int code = takeAnswer();
		AuthResult result = new AuthResult();
		result.resultCode = String.valueOf(code);
		result.description = code == 0 ? "authorised" : "unauthorised";
		authListener.callback(code, result);
		return 0;
	}
}
