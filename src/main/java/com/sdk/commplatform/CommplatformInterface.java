/*
 * Declares the contract shared by the static proxy and the implementation it loads: initialization
 * overloads plus payment, subscription, cancellation, query, permission and version calls, each
 * reporting through a CallbackListener.
 */
package com.sdk.commplatform;

import android.app.Activity;
import android.content.Context;

import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.AppInfoInt;
import com.sdk.commplatform.entry.AuthResult;
import com.sdk.commplatform.entry.CyclePayment;
import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.entry.Payment;
import com.sdk.commplatform.entry.PaymentState;
import com.sdk.commplatform.entry.QueryPayment;
import com.sdk.commplatform.framework.util.SdkResources;
import com.sdk.commplatform.listener.CallbackListener;

public interface CommplatformInterface 
{
	/**
	 * Orientation codes. The int-based Init overloads name their first parameter
	 * PlatformOrientation.
	 */
	public final static int SCREEN_ORIENTATION_PORTRAIT = 0;
	public final static int SCREEN_ORIENTATION_LANDSCAPE =1;
	public final static int SCREEN_ORIENTATION_AUTO = 2;
	
	/**
	 * Commplatform calls these two on the loaded implementation right after creating it, before
	 * forwarding anything else.
	 */
	void setDexPath(String dexFile);
	void setResource(SdkResources mResource);
	
	void Init(Activity activity, AppInfo appInfo, CallbackListener<Integer> callback);
	
	void Init(int PlatformOrientation, AppInfo appInfo, CallbackListener<Integer> callback);
	
	void Init(int PlatformOrientation, AppInfoInt appInfo, CallbackListener<Integer> callback);

	/**
	 * The int results are status codes. Commplatform returns -1 when it has no implementation to
	 * forward to.
	 */
	public int uniPayExt(Payment buyInfo,Context ctx,
			CallbackListener<PayResult> payListener);

	public int subsPay(CyclePayment cyclePayment,Context ctx,
					   CallbackListener<PayResult> payListener);

	public int cancelCyclePay(String transactionId, Context ctx,
			CallbackListener<PayResult> payListener);
	
	public String getSDKVersion();
	
	public int queryPayment(QueryPayment queryPayment,Context ctx,
			CallbackListener<PaymentState> paymentListener);
	

	/**
	 * when exit,destroy it manually.
	 */
	void destroy();

	public int authPermission(String productId,String productType,
			CallbackListener<AuthResult> authListener);

}
