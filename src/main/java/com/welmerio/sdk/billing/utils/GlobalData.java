package com.welmerio.sdk.billing.utils;

import android.content.Context;

/**
 * Process-wide static state with no synchronization; any thread can read or overwrite these
 * fields.
 */
public class GlobalData {
    public static int destDeviceWidth=1280;//目标设备的宽度，默认为1280
    public static int destDeviceHeight=720;//目标设备的高度，默认为720
    public static float scalefactor=1.0f;//屏幕缩放因子
    public static float fontscalefactor=1.0f;//字体缩放因子
    public static long sns_userId=0;//平台提供的用户id
    /**
     * Tools.copyAsserFile does nothing while this is null.
     */
    public static Context mContext;//application上下文
    public static String appUserId = "0";//游戏用户id
    public static boolean billingFlag = false;//标志本次是否支付成功
    
    public static String ip = "0.0.0.0";//ip 地址
    public static String ystenId = "";
    public static String mac = "0.0.0.0";//mac 地址
    public static String wifiMac  = "0.0.0.0";//wifi mac 地址
    public static String ethMac  = "0.0.0.0";//有线 mac 地址
    public static String device_id = "";
}
