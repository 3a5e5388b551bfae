/*
 * Static bridge between the game, payment and device queries. init stores the Activity, caches the
 * SP code and builds the PutaoPay instance that pay forwards to. Payment results reach native code
 * through notifyPayOver. The other getters read the Activity's package, locale and telephony
 * services and return fixed fallbacks when a lookup fails or yields null.
 */
package com.soldator.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

public class PayManager
{
	public static final int kTypeCharge60 = 1;
	public static final int kTypeCharge120 = 2;
	public static final int kTypeCharge180 = 3;
	public static final int kTypeCharge250 = 4;
	public static final int kTypeCharge300 = 5;
	public static final int kTypeChargeLibao1 = 11;
	public static final int kTypeChargeLibao2 = 12;
	public static final int kTypeChargeLibao3 = 13;
	public static final int kTypeChargeLibao4 = 14;
	public static final int kTypeChargeLibao5 = 15;

	private static Activity activity;
	private static PutaoPay puPay;

	/**
	 * Requires init first, because puPay is null until then.
	 */
	public static void pay(int typeCharge)
	{
		puPay.pay(typeCharge);
	}

	/**
	 * Implemented in native code; Java only declares it.
	 */
	public static native void notifyPayOver(int result, int type,
			int moneyCharge);

	/**
	 * Order matters: activity must be set before getSP, which reads it. Assigning sp here makes
	 * every later getSP call return the cached value.
	 */
	public static void init(Activity act) {
		activity = act;
		sp = Integer.parseInt(getSP());
		puPay = new PutaoPay(activity);
	}

	public static final int SP_YD = 1;
	public static final int SP_DX = 2;
	public static final int SP_LT = 3;

	public static final int Pay_TypeYD = 1;
	public static final int Pay_TypeDX = 2;
	public static final int Pay_TypeLT = 3;
	public static final int Pay_TypeMM = 4;
	public static final int Pay_TypeThird = 5;
	public static final int Pay_TypeApple = 6;

	/**
	 * Zero means not yet cached; only init assigns it.
	 */
	private static int sp = 0;

	public static String getSP() {
		return "" + getSP(activity);
	}

	/**
	 * While sp is 0, the code is derived from the IMSI prefix on each call and is not stored. A
	 * null IMSI or an unmatched prefix yields SP_YD; for example, prefix 46001 gives SP_LT.
	 */
	public static int getSP(Context context) {
		if (sp == 0) {
			int ret = SP_YD;
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String IMSI = telephonyManager.getSubscriberId();
			if ((IMSI == null) || (IMSI.startsWith("46000"))
					|| (IMSI.startsWith("46002"))) {
				ret = SP_YD;
			} else if (IMSI.startsWith("46001")) {
				ret = SP_LT;
			} else if (IMSI.startsWith("46003")) {
				ret = SP_DX;
			}
			return ret;
		} else {
			return sp;
		}
	}

	public static String getMusicSwitch() {
		return "0";
	}

	public static String getLanguage() {
		Configuration config = activity.getResources().getConfiguration();
		String localName = config.locale.getCountry().toLowerCase();
		// Country tw or hk gives "2"; any other country, including an empty one, gives "1".
		if (localName.equals("tw") || localName.equals("hk")) {
			return "2";
		}
		return "1";
	}

	public static String moreGames() {
		return null;
	}

	public static String exitGame() {
		return null;
	}

	public static String getVersion() {
		String version;
		try {
			version = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = "1.0.0";
		}
		return version;
	}

	public static String getDevice() {
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		String rev = tm.getDeviceId();
		// A null device ID is reported as the string nil.
		if (rev == null)
		rev = "nil";
		return rev;
	}

	public static String getPhone() {
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		String rev = tm.getLine1Number();
		// An unavailable line number gets the same nil fallback.
		if (rev == null)
		rev = "nil";
		return rev;
	}

	public static String getSourceId() {
		String sourceId;
		try {
			sourceId = "" + activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("SG_SOURCEID");
		} catch (Exception e) {
			e.printStackTrace();
			sourceId = "401";
		}
		return sourceId;
	}

	public static String checkMD5() {
		String packname = activity.getPackageName();
		String md5 = "";
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packname, PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			Signature sign = signatures[0];
			// The result is the first signature's hashCode in decimal, not a digest; it stays
			// empty if the package lookup fails.
			md5 = sign.hashCode() + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return md5;
	}
}
