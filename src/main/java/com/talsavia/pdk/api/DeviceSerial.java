/*
 * Produces a device identifier string. It prefers the MAC address of the first interface named
 * wlan or eth, then falls back to the Android ID or a random value. getInstance keeps one instance
 * holding the first Context it received. The static serial caches the result, so later calls
 * return it without re-reading hardware.
 */
package com.talsavia.pdk.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Enumeration;

class DeviceSerial {
    
    private static DeviceSerial instance;
    private Context context;
    private static String serial = null;

    private DeviceSerial(Context context) {
        this.context = context;
    }

    public static DeviceSerial getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSerial(context);
        }
        return instance;
    }

    public String getDeviceSerial() {
        if (serial == null) {
            serial = getWlanMacSerial();
        }
        // An empty MAC string, as when no matching interface or address exists, triggers the
        // Android ID fallback.
        if (serial == null || "".equals(serial) || "" == serial) {
            serial = getAndroidIdSerial();
        }
        PtLog.logMessage("PtSerial getDeviceSerial mSerial:" + serial);
        return serial;
    }

    // 取第一个 wlan/eth 网卡的 MAC 地址作为序列号
    @SuppressLint("NewApi")
    private String getWlanMacSerial() {
        String macSerial = null;
        Enumeration<NetworkInterface> allNetInterfaces = null;
        try {
            allNetInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e1) {
            e1.printStackTrace();
            return macSerial;
        }
        NetworkInterface netInterface = null;
        byte[] mac = null;

        while (allNetInterfaces.hasMoreElements()) {
            netInterface = allNetInterfaces.nextElement();
            String name = netInterface.getName().toLowerCase();
            // The loop stops at the first matching name even when its address can't be read, so
            // later interfaces are never tried.
            if (name.startsWith("wlan") || name.startsWith("eth")) {
                try {
                    mac = netInterface.getHardwareAddress();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        macSerial = "";
        if (mac != null) {
            for (int i = 0; i < mac.length; i++) {
                // Each byte becomes two hex digits. 0x05 passes this test and gives "05". A
                // negative byte such as 0xAA widens to "ffffffaa", and its last two characters
                // "aa" are kept. Others, such as 0x3c, print as they are.
                if ((mac[i] & 0x0f) == mac[i]) {
                    macSerial += "0" + Integer.toHexString(mac[i]);
                } else if ((mac[i] & 0x80) != 0) {
                    macSerial += Integer.toHexString(mac[i]).substring(6, 8);
                } else {
                    macSerial += Integer.toHexString(mac[i]);
                }
            }
        }
        return macSerial;
    }

    private String getAndroidIdSerial() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // A null id, one fixed value, or any id shorter than 15 characters is replaced by 64
        // random bits in hex. That random value is regenerated whenever this path runs in a new
        // process.
        if (androidId == null
                || androidId.equals("9774d56d682e549c")
                || androidId.length() < 15) {
            SecureRandom random = new SecureRandom();
            androidId = new BigInteger(64, random).toString(16);
        }
        return androidId;
    }
}
