/*
 * Collects network details of the device: whether a connection is active, the Wi-Fi and Ethernet
 * MAC addresses, and a local IPv4 address. Each MAC lookup tries several sources in turn and moves
 * to the next when one yields nothing. The Wi-Fi path asks WifiManager, switching Wi-Fi on and
 * polling if needed, then reads the wlan0 sysfs file. The Ethernet path reads the eth0 sysfs file,
 * then parses ifconfig output, then scans NetworkInterface, and ends with an all-zero address. The
 * static field mac is scratch space written and returned by getMac and getMac2.
 */
package com.welmerio.sdk.billing.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkConnect
{
  private static String mac;
  
  public static boolean checkNetworkState(Context context)
  {
    boolean flag = false;
    
    ConnectivityManager manager = 
      (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    
    manager.getAllNetworkInfo();
    

    NetworkInfo activeInfo = manager.getActiveNetworkInfo();
    
    // Only an active network that is connected counts; having no active network gives false.
    if ((activeInfo != null) && (activeInfo.isConnected())) {
      flag = true;
    }
    return flag;
  }
  
  public static String getWifiMac(Context context)
  {
    // trim is applied only to a non-null result, since the wlan0 fallback gives null for an empty
    // file.
    String wifiMac = readWifiMac(context);
    if (wifiMac != null) {
      wifiMac = wifiMac.trim();
    }
    return wifiMac;
  }
  
  private static String readWifiMac(Context context)
  {
    WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    
    String wifiMac = readMacFromWifi(wifi);
    if (!TextUtils.isEmpty(wifiMac)) {
      return wifiMac;
    }
    // Remembers whether Wi-Fi was on, so that it is switched back off only when this method turned
    // it on.
    boolean wifiWasON = false;
    int state = wifi.getWifiState();
    if ((state == WifiManager.WIFI_STATE_ENABLED) || (state == WifiManager.WIFI_STATE_ENABLING)) {
      wifiWasON = true;
    }
    if (!wifiWasON)
    {
      state = wifi.getWifiState();
      if ((state != WifiManager.WIFI_STATE_ENABLED) && (state != WifiManager.WIFI_STATE_ENABLING)) {
        wifi.setWifiEnabled(true);
      }
    }
    // Makes up to 20 reads with a 200 ms pause before each read after the first, so at most 19
    // pauses, about 3.8 seconds.
    for (int i = 0; i < 20; i++)
    {
      if (i != 0) {
        try
        {
          Thread.sleep(200L);
        }
        catch (InterruptedException e) {}
      }
      wifiMac = readMacFromWifi(wifi);
      if (!TextUtils.isEmpty(wifiMac)) {
        break;
      }
    }
    // Falls back to the wlan0 file when WifiManager still gave nothing after polling.
    if (TextUtils.isEmpty(wifiMac)) {
      wifiMac = readWlan0Mac();
    }
    // Restores the earlier off state once the address has been read.
    if (!wifiWasON) {
      wifi.setWifiEnabled(false);
    }
    return wifiMac;
  }
  
  private static String readMacFromWifi(WifiManager wifiManager)
  {
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    // Returns whatever the platform reports; an empty result makes readWifiMac poll again.
    String macAddress = wifiInfo.getMacAddress();
    
    return macAddress;
  }
  
  private static String readWlan0Mac()
  {
    String s = "";
    try
    {
      // An IOException leaves the empty string, while an empty file yields null from
      // readFirstLine.
      s = readFirstLine("/sys/class/net/wlan0/address");
    }
    catch (IOException e)
    {
      Log.e("NetWorkConnect", "IO Exception when getting ethernet mac address for Device Info screen", e);
    }
    return s;
  }
  
  private static String readFirstLine(String path)
    throws IOException
  {
    // Only the first line is read, through a 256-character buffer; an empty file gives null.
    BufferedReader r = new BufferedReader(new FileReader(path), 256);
    
    String s = null;
    try
    {
      s = r.readLine();
    }
    finally
    {
      // Closes the reader even when readLine throws.
      r.close();
    }
    return s;
  }
  
  public static String getEth0Mac(Context context)
  {
    // Each source is tried only when the one before gave null; the final trim removes spacing left
    // at the end of ifconfig output.
    String macAddress = readEth0MacFile();
    if (macAddress == null) {
      macAddress = getMac();
    }
    if (macAddress == null) {
      macAddress = getMac2();
    }
    if (macAddress == null) {
      // This is the last fallback, so the method never returns null.
      macAddress = "00:00:00:00:00:00";
    }
    return macAddress.trim();
  }
  
  private static String readEth0MacFile()
  {
    String s = null;
    try
    {
      // An IOException is logged and null is returned, which hands over to getMac.
      s = readFirstLine("/sys/class/net/eth0/address");
    }
    catch (IOException e)
    {
      Log.e("NetworkConnect", "IO Exception when getting ethernet mac address for Device Info screen", e);
    }
    return s;
  }
  
  private static String getMac2()
  {
    Log.v("NetworkConnect", "start getMac2");
    // Reset so that a value from an earlier call is not returned when no interface matches.
    mac = null;
    try
    {
      Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
      while (ifaces.hasMoreElements())
      {
        NetworkInterface iface = ifaces.nextElement();
        String name = iface.getDisplayName();
        
        if (name != null)
        {
          Log.i("NetworkConnect", "name=" + name);
          // Only the interface whose display name is exactly eth0 is used, and the loop stops at
          // the first match.
          if (name.equals("eth0"))
          {
            byte[] addr = iface.getHardwareAddress();
            mac = formatMacBytes(addr);
            break;
          }
        }
      }
    }
    catch (SocketException e1) {}
    Log.v("NetworkConnect", "start end");
    return mac;
  }
  
  // Reads the hardware address from the "HWaddr" line of ifconfig output
  private static String getMac()
  {
    // Cleared first so that a result from an earlier call cannot leak through.
    mac = null;
    try
    {
      // busybox ifconfig is tried first; if it cannot be run, the IOException is printed and the
      // plain ifconfig attempt below still runs.
      Process pp = Runtime.getRuntime().exec("busybox ifconfig eth0");
      
      InputStreamReader ir = new InputStreamReader(pp.getInputStream());
      LineNumberReader input = new LineNumberReader(ir);
      String line;
      while ((line = input.readLine()) != null)
      {
        if (line.indexOf("HWaddr ") > 0) {
          // Takes everything after the seven characters of "HWaddr " to the end of the line, and
          // the last matching line wins; indexOf must be above 0, so the marker cannot start the
          // line.
          mac = line.substring(line.indexOf("HWaddr ") + 7);
        }
      }
      pp.destroy();
    }
    catch (IOException e)
    {
      System.err.println("IOException " + e.getMessage());
    }
    // A result shorter than 10 characters is treated as missing, so plain ifconfig is tried as
    // well.
    if ((mac == null) || (mac.length() < 10)) {
      try
      {
        Process pp = Runtime.getRuntime().exec("ifconfig eth0");
        
        InputStreamReader ir = new InputStreamReader(pp.getInputStream());
        LineNumberReader input = new LineNumberReader(ir);
        String line;
        while ((line = input.readLine()) != null)
        {
          if (line.indexOf("HWaddr ") > 0) {
            mac = line.substring(line.indexOf("HWaddr ") + 7);
          }
        }
        pp.destroy();
      }
      catch (IOException e)
      {
        System.err.println("IOException " + e.getMessage());
      }
    }
    return mac;
  }
  
  private static String formatMacBytes(byte[] bytes)
  {
    if (bytes == null) {
      return null;
    }
    StringBuilder macAddress = new StringBuilder();
    for (int i = 0; i < bytes.length; i++)
    {
      int val = bytes[i];
      // Java bytes are signed, so -1 becomes 255 before formatting, since %02x would otherwise
      // print eight digits; bytes 0x0A and -1 give "0a:ff".
      if (val < 0) {
        val += 256;
      }
      macAddress.append(String.format("%02x", val));
      if (i != bytes.length - 1) {
        macAddress.append(":");
      }
    }
    return macAddress.toString();
  }
  
  public static String getIP()
  {
    String ip = "";
    try
    {
      Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
      while (en.hasMoreElements())
      {
        NetworkInterface networkInterface = en.nextElement();
        
        Enumeration<InetAddress> enAddress = networkInterface.getInetAddresses();
        while (enAddress.hasMoreElements())
        {
          InetAddress inetAddress = enAddress.nextElement();
          // Returns the first non-loopback address whose text is IPv4, in interface enumeration
          // order; IPv6 addresses are skipped.
          if ((!inetAddress.isLoopbackAddress()) && 
            (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())))
          {
            ip = inetAddress.getHostAddress();
            return ip;
          }
        }
      }
    }
    catch (SocketException ex) {}
    // Stays empty when no interface has such an address or listing the interfaces fails.
    return ip;
  }
}
