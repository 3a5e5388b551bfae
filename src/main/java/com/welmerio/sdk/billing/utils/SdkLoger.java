/*
 * Builds "key=value&..." report strings for six kinds of events and passes each to YLog.ni under
 * its own tag, after a debug log. Each message starts with the current local time and the caller's
 * game key, then user fields and device fields (ip, ystenid, mac, deviceid) read from GlobalData
 * at call time. GlobalData therefore needs to be filled in before logging, or its defaults are
 * reported. Values are appended as they are, with no encoding.
 */
package com.welmerio.sdk.billing.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志上报的单例实现类
 */
public class SdkLoger {
	
	/**
	 * Tag for the local debug line written by sendLog.
	 */
	private static final String TAG = SdkLoger.class.getSimpleName();
	/**
	 * Created on first use by getInstance. It holds no state, because every log method reads only
	 * statics and its arguments.
	 */
	private static SdkLoger instance = null;
	
	/**
	 * Each event's tag, passed as the first argument to YLog.ni.
	 */
	private static String startTag = "GameSdkStart";
	private static String activateTag = "GameSdkActivite";
	private static String billingTag = "GameSdkBilling";
	private static String costTag = "GameSdkCost";
	private static String exitTag = "GameSdkExit";
	private static String freqTag = "GameSdkFreq";
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static SdkLoger getInstance() {
		if(instance == null) {
			synchronized (SdkLoger.class) {
				instance = new SdkLoger();
			}
		}
		return instance;
	}

	private static String currentTimeString() {
		long currentTime = System.currentTimeMillis();
		// A new formatter on each call, with a 24-hour clock and the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currentTimeDate = new Date(currentTime);
		String timeString = format.format(currentTimeDate);
		return timeString;
	}

	/**
	 * Writes the tag and message to the debug log, then passes both unchanged to YLog.ni.
	 */
	private static void sendLog(String tag, String message) {
		Log.d(TAG, "sendLog: " + tag + ", " + message);
		YLog.ni(tag, message);
	}
	
	/**
	 * 日志：启动点
	 */
	public void logStartPoint(int gamekey, boolean guestUser, String loginName) {
		String time = currentTimeString();
		StringBuilder msg = new StringBuilder();
		// usertype is 0 for a guest and 1 otherwise. appuserid comes from appUserId and userid
		// from sns_userId. A null loginName is written as "null".
		msg.append("time").append("=").append(time).append("&")
				.append("gamekey").append("=").append(gamekey).append("&")
				.append("appuserid").append("=").append(GlobalData.appUserId).append("&")
				.append("usertype").append("=").append(guestUser? 0 : 1).append("&")
				.append("userid").append("=").append(GlobalData.sns_userId).append("&")
				.append("loginname").append("=").append(loginName).append("&")
				.append("ip").append("=").append(GlobalData.ip).append("&")
				.append("ystenid").append("=").append(GlobalData.ystenId).append("&")
				.append("mac").append("=").append(GlobalData.mac).append("&")
				.append("deviceid").append("=").append(GlobalData.device_id)
				;
		
		sendLog(startTag, msg.toString());
	}
	
	/**
	 * 日志：激活点
	 */
	public void logActivatePoint(int gamekey) {
		String time = currentTimeString();
		String userid = GlobalData.appUserId;
		String ip = GlobalData.ip;
		String ystenid = GlobalData.ystenId;
		String mac = GlobalData.mac;
		String device_id = GlobalData.device_id;
		
		// A shorter record: no usertype, userid or loginname. The local "userid" holds appUserId
		// and is sent under the key appuserid.
		sendLog(activateTag, "time=" + time + "&gamekey=" + gamekey + "&appuserid=" + userid + "&ip=" + ip + "&ystenid=" 
						+ ystenid + "&mac=" + mac + "&deviceid=" + device_id);
	}
	
	/**
	 * 日志：计费点
	 */
	public void logBillingPoint(int gamekey, String productKey, boolean guestUser, String loginName) {
		String time = currentTimeString();
		StringBuilder msg = new StringBuilder();
		// Same layout as the start record, with productkey inserted right after gamekey.
		msg.append("time").append("=").append(time).append("&")
				.append("gamekey").append("=").append(gamekey).append("&")
				.append("productkey").append("=").append(productKey).append("&")
				.append("appuserid").append("=").append(GlobalData.appUserId).append("&")
				.append("usertype").append("=").append(guestUser? 0 : 1).append("&")
				.append("userid").append("=").append(GlobalData.sns_userId).append("&")
				.append("loginname").append("=").append(loginName).append("&")
				.append("ip").append("=").append(GlobalData.ip).append("&")
				.append("ystenid").append("=").append(GlobalData.ystenId).append("&")
				.append("mac").append("=").append(GlobalData.mac).append("&")
				.append("deviceid").append("=").append(GlobalData.device_id)
				;
		
		sendLog(billingTag, msg.toString());
	}
	
	/**
	 * 日志：消费点
	 */
	public void logCostPoint(int gamekey, boolean guestUser, String loginName, int cost) {
		String time = currentTimeString();
		StringBuilder msg = new StringBuilder();
		// Same as the start record, with cost placed between loginname and ip.
		msg.append("time").append("=").append(time).append("&")
				.append("gamekey").append("=").append(gamekey).append("&")
				.append("appuserid").append("=").append(GlobalData.appUserId).append("&")
				.append("usertype").append("=").append(guestUser? 0 : 1).append("&")
				.append("userid").append("=").append(GlobalData.sns_userId).append("&")
				.append("loginname").append("=").append(loginName).append("&")
				.append("cost").append("=").append(cost).append("&")
				.append("ip").append("=").append(GlobalData.ip).append("&")
				.append("ystenid").append("=").append(GlobalData.ystenId).append("&")
				.append("mac").append("=").append(GlobalData.mac).append("&")
				.append("deviceid").append("=").append(GlobalData.device_id)
				;
		
		sendLog(costTag, msg.toString());
	}
	
	/**
	 * 日志：退出点
	 */
	public void logExitPoint(int gamekey, boolean guestUser, String loginName) {
		// Same fields and order as the start record; only the tag differs.
		String time = currentTimeString();
		StringBuilder msg = new StringBuilder();
		msg.append("time").append("=").append(time).append("&")
				.append("gamekey").append("=").append(gamekey).append("&")
				.append("appuserid").append("=").append(GlobalData.appUserId).append("&")
				.append("usertype").append("=").append(guestUser? 0 : 1).append("&")
				.append("userid").append("=").append(GlobalData.sns_userId).append("&")
				.append("loginname").append("=").append(loginName).append("&")
				.append("ip").append("=").append(GlobalData.ip).append("&")
				.append("ystenid").append("=").append(GlobalData.ystenId).append("&")
				.append("mac").append("=").append(GlobalData.mac).append("&")
				.append("deviceid").append("=").append(GlobalData.device_id)
				;
		
		sendLog(exitTag, msg.toString());
	}
	
	/**
	 * 日志：活跃点
	 */
	public void logFreqPoint(int gamekey, boolean guestUser, String loginName) {
		// Same fields and order as the start record; only the tag differs.
		String time = currentTimeString();
		StringBuilder msg = new StringBuilder();
		msg.append("time").append("=").append(time).append("&")
				.append("gamekey").append("=").append(gamekey).append("&")
				.append("appuserid").append("=").append(GlobalData.appUserId).append("&")
				.append("usertype").append("=").append(guestUser? 0 : 1).append("&")
				.append("userid").append("=").append(GlobalData.sns_userId).append("&")
				.append("loginname").append("=").append(loginName).append("&")
				.append("ip").append("=").append(GlobalData.ip).append("&")
				.append("ystenid").append("=").append(GlobalData.ystenId).append("&")
				.append("mac").append("=").append(GlobalData.mac).append("&")
				.append("deviceid").append("=").append(GlobalData.device_id)
				;
		
		sendLog(freqTag, msg.toString());
	}
}
