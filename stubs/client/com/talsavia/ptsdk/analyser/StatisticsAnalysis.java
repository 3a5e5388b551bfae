package com.talsavia.ptsdk.analyser;

import android.util.Log;

/**
 * Analytics stand-in: logs each report under the tag "StatisticsAnalysis".
 */
public class StatisticsAnalysis {
    public static void reportPay(int sdkPlatform, int rmbAmount, int vpsAmount) {
        Log.i("StatisticsAnalysis", "reportPay sdkPlatform=" + sdkPlatform + " rmbAmount=" + rmbAmount
                + " vpsAmount=" + vpsAmount);
    }
}
