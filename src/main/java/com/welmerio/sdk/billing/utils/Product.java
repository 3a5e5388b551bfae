/*
 * Collects device identifiers: the first non-loopback IPv4 address, an Ethernet MAC and a Wi-Fi
 * MAC, and checks whether one sysfs video path exists. getEth0Mac tries a sysfs file, then
 * ifconfig output through getMac(), then NetworkInterface through getMac2(), and finally a fixed
 * string. getMac() and getMac2() share the static mac field, and each clears it first. getWifiMac
 * may switch Wi-Fi on for a while to read the address and switches it off again afterwards. The
 * three 3D methods have empty bodies.
 */
package com.welmerio.sdk.billing.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class Product {
	public static final String TAG = "Product";
	/**
	 * Scratch field that getMac() and getMac2() write and then return; it holds the result of
	 * whichever of them ran last.
	 */
	private static String mac; // mac地址

	/**
	 * <p>
	 * Description:获取ip地址
	 * </p>
	 * 
	 * @return ip adress
	 * 
	 */
	public static String getIP()
	{
		// Walks interfaces and their addresses in enumeration order and stops at the first match.
		// It returns "" when nothing matches or a SocketException occurs.
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Skips loopback, and the IPv4 text check skips IPv6 addresses.
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()))
					{
						return inetAddress.getHostAddress();
					}
				}
			}
		}
		catch (SocketException e)
		{
		}
		return "";

	}

	/**
	 * <p>
	 * Description: 判断/sys/class/video/axis是否存在
	 * </p>
	 * 
	 * @return 存在返回true；否则返回false
	 * 
	 */
	public static boolean isSpecialVideoForAmlogic()
	{
		// Returns true only when the path exists; any exception is reported as false.
		boolean _isFilePresent = false;
		try
		{
			final File axisFile = new File("/sys/class/video/axis");
			if (axisFile.exists())
			{
				_isFilePresent = true;
			}
		}
		catch (Exception e)
		{
			_isFilePresent = false;
		}
		return _isFilePresent;
	}

	private static String readEthernetMac()
	{
		String mac;
		try
		{
			// Returns null when the file cannot be read, for example when there is no eth0. It can
			// also return null when the file is empty.
			mac = readFirstLine("/sys/class/net/eth0/address");
		}
		catch (IOException ioe)
		{
			Log.e(TAG, "IO Exception when getting ethernet mac address for Device Info screen", ioe);
			mac = null;
		}
		return mac;
	}

	private static String readFirstLine(String fileName) throws IOException
	{
		// The finally block closes the reader even if readLine throws.
		BufferedReader reader = new BufferedReader(new FileReader(fileName), 256);
		try
		{
			return reader.readLine();
		}
		finally
		{
			reader.close();
		}
	}

	public static String getEth0Mac(Context context)
	{
		// The context argument is unused. Each fallback runs only while the result so far is null.
		String macAddress = readEthernetMac();
		if (macAddress == null)
		{
			// This is the no-argument ifconfig reader, not getMac(Context), which returns the
			// Wi-Fi MAC.
			macAddress = getMac();
		}
		if (macAddress == null)
		{
			macAddress = getMac2();
		}
		if (macAddress == null)
		{
			// Last resort, so this method never returns null.
			macAddress = "00:00:00:00:00:00";
		}
		Log.d(TAG, "mac:" + macAddress);
		// Trim removes whitespace that ifconfig output or the sysfs line may carry.
		return macAddress.trim();
	}

	public static String getWifiMac(Context context)
	{
		Log.d(TAG, "start to get wifi mac");
		String macAddress = getWifiMacWhenReady(context);
		Log.d(TAG, "end get wifi mac : " + macAddress);
		// A null result is passed through untrimmed.
		return macAddress != null ? macAddress.trim() : macAddress;
	}

	private static String readWifiMac(WifiManager wifiMgr)
	{
		return wifiMgr.getConnectionInfo().getMacAddress();
	}

	// 读不到mac时临时打开wifi重试，结束后恢复原状态
	private static String getWifiMacWhenReady(Context context)
	{
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String macAddress = readWifiMac(wifiMgr);
		// Both null and "" count as not yet available; only then is the retry path taken.
		if (TextUtils.isEmpty(macAddress))
		{
			int wifiState = wifiMgr.getWifiState();
			// Records whether Wi-Fi was already on or turning on before this method touched it.
			// Only in that case is it left untouched at the end.
			boolean isOkWifi = wifiState == WifiManager.WIFI_STATE_ENABLED
					|| wifiState == WifiManager.WIFI_STATE_ENABLING;
			Log.d(TAG, "isOkWifi : " + isOkWifi);
			if (!isOkWifi)
			{
				// Reads the state again; Wi-Fi is switched on only if it is still neither enabled
				// nor enabling.
				int currentState = wifiMgr.getWifiState();
				if (currentState != WifiManager.WIFI_STATE_ENABLED
						&& currentState != WifiManager.WIFI_STATE_ENABLING)
				{
					wifiMgr.setWifiEnabled(true);
				}
			}
			// At most 20 reads, with a 200 ms sleep before every read except the first. That is up
			// to 19 sleeps, about 3.8 s of waiting.
			int i = 0;
			while (i < 20)
			{
				if (i != 0)
				{
					try
					{
						// An interrupt is swallowed and polling goes on.
						Thread.sleep(200);
					} catch (InterruptedException ex)
					{
					}
				}
				macAddress = readWifiMac(wifiMgr);
				if (!TextUtils.isEmpty(macAddress))
				{
					break;
				}
				++i;
			}
			// Turns Wi-Fi off only if this method turned it on, whether or not a MAC was found.
			if (!isOkWifi)
			{
				wifiMgr.setWifiEnabled(false);
			}
		}
		return macAddress;
	}

	/**
	 * Same result as getWifiMac, plus a debug log.
	 */
	public static String getMac(Context context)
	{
		String str = getWifiMac(context);
		Log.d(TAG, "getMac:" + str);
		return str;
	}

	/**
	 * These 3D hooks are empty; calling them has no effect.
	 */
	public static void init3d(Context context)
	{
	}

	public static void ThreeDPlay(boolean threeEnable)
	{
	}

	public static void destroy3d()
	{
	}

	// 获取本机的Mac地址 机顶盒的
	public static String getMac()
	{
		// Clears any value left by an earlier call so it is not returned again.
		mac = null;
		try
		{
			// If busybox is absent, exec throws IOException, which is printed, and the plain
			// ifconfig attempt below runs.
			Process pp = Runtime.getRuntime().exec("busybox ifconfig eth0");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String str;
			while ((str = input.readLine()) != null)
			{
				// Takes everything after "HWaddr " to the end of the line. The match must not be
				// at the start of the line, and the last matching line wins.
				if (str.indexOf("HWaddr ") > 0)
				{
					mac = str.substring(str.indexOf("HWaddr ") + "HWaddr ".length());
				}
			}
			pp.destroy();
		}
		catch (IOException ex)
		{
			System.err.println("IOException " + ex.getMessage());
		}

		// Retries with plain ifconfig when nothing was found or the text is under 10 characters. A
		// full "aa:bb:cc:dd:ee:ff" is 17 characters and passes.
		if (mac == null || mac.length() < 10)
		{
			try
			{
				Process pp = Runtime.getRuntime().exec("ifconfig eth0");
				InputStreamReader ir = new InputStreamReader(pp.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);
				String str;
				while ((str = input.readLine()) != null)
				{
					if (str.indexOf("HWaddr ") > 0)
					{
						mac = str.substring(str.indexOf("HWaddr ") + "HWaddr ".length());
					}
				}
				pp.destroy();
			}
			catch (IOException ex)
			{
				System.err.println("IOException " + ex.getMessage());
			}
		}
		// Can be null, or the untrimmed tail of an output line.
		return mac;
	}
	private static String formatMacBytes(byte[] b)
	{
		// A null address, which getHardwareAddress can return, gives null. An empty array gives
		// "".
		if (b == null)
		{
			return null;
		}
		String address = "";
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < b.length; i++)
		{
			int temp = b[i];
			// Java bytes are signed, so adding 256 maps them to 0..255. Without it, %02x of a
			// negative int would print eight hex digits. For example, byte 0xF3 is -13, becomes
			// 243 and prints "f3".
			if (temp < 0)
			{
				temp += 256;
			}
			// Two lowercase hex digits per byte, joined by colons, so {0x0A, 0xF3} gives "0a:f3".
			stringBuilder.append(String.format("%02x", temp));
			if (i != b.length - 1)
			{
				stringBuilder.append(":");
			}
		}
		address = stringBuilder.toString();
		return address;
	}

	public static String getMac2()
	{
		Log.v(TAG, "start getMac2");
		// Clears the shared field, so the result is null when no interface is named eth0 or
		// listing them fails.
		mac = null;
		try
		{
			byte[] b = null;
			Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
			while (enumeration.hasMoreElements())
			{
				NetworkInterface networkInterface = enumeration.nextElement();
				String name = networkInterface.getDisplayName();
				if (name != null)
				{
					Log.i(TAG, "name=" + name);
					// Matches on display name and stops at the first eth0.
					if (name.equals("eth0"))
					{
						b = networkInterface.getHardwareAddress();
						mac = formatMacBytes(b);
						break;
					}
				}
			}
		}
		catch (SocketException e)
		{
		}
		Log.v(TAG, "start end");
		return mac;
	}
}
