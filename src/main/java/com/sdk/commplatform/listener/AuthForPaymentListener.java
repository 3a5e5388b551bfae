/*
 * Callback receiving an authorization's result code, description and expiry time.
 */
package com.sdk.commplatform.listener;

public interface AuthForPaymentListener {

	void onResult(String resultCode, String description,String expiredTime);
	
}
