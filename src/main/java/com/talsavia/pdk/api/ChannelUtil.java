/*
 * Maps host packages to channel names and tests channel strings against fixed name and code
 * tables. The arrays are matched by index: hostPackages[i] yields channelNames[i + 1]. Index 0 of
 * both channelNames and channelCodes identifies the default channel. Reordering any array changes
 * every lookup that uses it.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

class ChannelUtil {
    private static String[] hostPackages = {
        "com.hiveview.user",
        "com.coocaa.sky.ccapi",
        "com.hisense.hitv.payment"
    };

    private static String[] channelNames = {
        "putao", "damai", "chuangwei", "hisense"
    };

    private static String[] channelCodes = {
        "wx_ali_yinghua",
        "damai",
        "chuangwei",
        "hisense",
        "cybercloud",
        "ysten",
        "unicom",
        "wangsu"
    };

    private static String defaultPackage = "com.talsavia.pdk";

    /**
     * A null or unrecognised package falls back to channelNames[0]. For example, hostPackages[1]
     * returns channelNames[2].
     */
    public static String channelForPackage(String packageName) {
        if (packageName == null) {
            return channelNames[0];
        } else if (hostPackages[0].equals(packageName)) {
            return channelNames[1];
        } else if (hostPackages[1].equals(packageName)) {
            return channelNames[2];
        } else if (hostPackages[2].equals(packageName)) {
            return channelNames[3];
        } else {
            return channelNames[0];
        }
    }

    /**
     * Here and in isDamai, isChuangwei, isHisense and isCybercloud, channel must not be null,
     * because equals is called on it. isYsten, isUnicom and isWangsu instead return false for
     * null.
     */
    public static boolean isPutao(String channel) {
        return channel.equals(channelNames[0]) || channel.equals(channelCodes[0]);
    }

    public static boolean isDamai(String channel) {
        return channel.equals(channelNames[1]);
    }

    public static boolean isChuangwei(String channel) {
        return channel.equals(channelNames[2]);
    }

    public static boolean isHisense(String channel) {
        return channel.equals(channelNames[3]);
    }

    public static boolean isCybercloud(String channel) {
        return channel.equals(channelCodes[4]);
    }

    public static boolean isYsten(String channel) {
        return channel != null && channelCodes[5].equals(channel);
    }

    public static boolean isUnicom(String channel) {
        return channel != null && channelCodes[6].equals(channel);
    }
    
    public static boolean isWangsu(String channel) {
        return channel != null && channelCodes[7].equals(channel);
    }

    // 返回最后一个已安装的宿主包名，均未安装时返回默认包名
    public static String getHostPackage(Context context) {
        String result = null;
        // Every entry is checked without stopping early. So when the first and third host packages
        // are both installed, the third one is returned.
        for (int i = 0; i < hostPackages.length; ++i) {
            String packageName = hostPackages[i];
            if (isPackageInstalled(context, packageName)) {
                result = packageName;
            }
        }

        if (result == null) {
            result = defaultPackage;
        }

        return result;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks only for basic info. A package that isn't installed throws, which
            // leaves packageInfo null.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装
        }

        return packageInfo != null;
    }
}
