/*
 * Keeps a single instance that drives CyberSDK purchases: initSdk registers the callback,
 * parseOrder turns an order JSON into a PurchaseRequest, and requestPurchase sends that request
 * while starting a timeout timer. The timer, the busy flag and putaoOrder are static, so all
 * callers share them. stopTimer clears timer, and so does the timer's own final tick;
 * isTimerStopped reports whether it is cleared. If the timer runs out it calls
 * PtFacade.handleOrderCreateTimeout, so stopTimer has to run once the order result arrives for
 * that timeout to be skipped.
 */
package com.talsavia.pdk.api;

import android.app.Activity;

import com.Sdk.CyberSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

class CyberManager {
	private static final String TAG = CyberManager.class.getSimpleName();
	private static Timer timer;
	private static String putaoOrder;
	private static CyberManager INSTANCE = new CyberManager();

	public static CyberManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Writes the shared static field; this.putaoOrder refers to the static.
	 */
	public void initPutaoOrder(String putaoOrder) {
		PtLog.logMessage(TAG + " initListener putao order is:" + putaoOrder);
		this.putaoOrder = putaoOrder;
		PtLog.logWithTag("cybercloud", "..........initListener...........putaoOrder:" + this.putaoOrder);
	}

	private CyberManager() {
	}

	private static boolean busy = false;

	/**
	 * Writes the shared flag while holding the singleton's monitor.
	 */
	public void setBusy(boolean busy) {
		synchronized (INSTANCE) {
			this.busy = busy;
		}
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * The five keys match those that requestPurchase sends. Every value is read before any setter
	 * runs, so a missing key or bad JSON returns an empty request (null strings, amount 0) rather
	 * than a partly filled one.
	 */
	public PurchaseRequest parseOrder(String order) {

		PurchaseRequest paymentRequest = new PurchaseRequest();
		try {
			JSONObject orderObj = new JSONObject(order);
			String orderNumber = orderObj.getString("AppOrderNumber");
			String productCode = orderObj.getString("ProductCode");
			String callbackUrl = orderObj.getString("BackUri");
			String privateInfo = orderObj.getString("PrivateInfo");
			int amount = orderObj.getInt("Amount");
			paymentRequest.setAmount(amount);
			paymentRequest.setCallbackUrl(callbackUrl);
			paymentRequest.setPrivateInfo(privateInfo);
			paymentRequest.setOrderNumber(orderNumber);
			paymentRequest.setProductCode(productCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paymentRequest;
	}
	
	public void initSdk(Activity ctx,PtCyberCloudCallBack cybercloudListener) {
		PtLog.logWithTag("cybercloud", " initShiBoYun");
		CyberSDK.CSDK_Init(ctx,cybercloudListener);
	}

	public void requestPurchase(PurchaseRequest paymentRequest) {
		PtLog.logMessage(TAG + " requestShiBoYunPurchase:");
		PtLog.logWithTag("cybercloud", " requestShiBoYunPurchase:");
		Map<String, String> paramsMap = new HashMap<String, String>();
		try {
			paramsMap.put("AppOrderNumber", paymentRequest.getOrderNumber());
			paramsMap.put("BackUri", paymentRequest.getCallbackUrl());
			paramsMap.put("ProductCode", paymentRequest.getProductCode());
			paramsMap.put("Amount", String.valueOf(paymentRequest.getAmount()));
			paramsMap.put("PrivateInfo", paymentRequest.getPrivateInfo());
			// The timeout timer starts before the SDK order call, so the countdown also covers the
			// call itself.
			CyberManager.getInstance().startTimer();
			CyberSDK.CSDK_OrderProduct(paramsMap);
			PtLog.logWithTag("cybercloud", " requestShiBoYunPurchase putaoorder:" + paymentRequest.getOrderNumber() + " CallBackUrl:" + paymentRequest.getCallbackUrl() + " CyberCloudProductCode:" + paymentRequest.getProductCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * First tick after 1 s, then one every 5 s. Ticks 1 to 15 only count. The 16th tick, at about
	 * 76 s, cancels the timer, clears the field and reports the timeout.
	 */
	public void startTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			int i = 0;

			@Override
			public void run() {
				if (i < 15) {
					i++;
					PtLog.logWithTag("cybercloud", " cyberTimer run i:" + i + " times");
				} else {
					PtLog.logMessage(TAG + " cyberTimer run i:" + i + " times, next cancel ");
					PtLog.logWithTag("cybercloud", "..........cyberTimer.............i:" + i);
					timer.cancel();
					timer = null;
					PtFacade.getInstance().handleOrderCreateTimeout();
				}
			}
		}, 1000, 5 * 1000);
	}

	/**
	 * Does nothing when timer is already null, for example after the timeout tick has cleared it.
	 */
	public void stopTimer() {
		PtLog.logWithTag("cybercloud", "..........stopTimeoutTimer.............cyberTimer:" + timer);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public boolean isTimerStopped() {
		return timer == null;
	}

}
