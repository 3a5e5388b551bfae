/*
 * Turns the server's JSON replies into values the billing code uses, and can write a JSON object
 * to external storage. parseAllAddressJSONString reads the boot configuration and stores its
 * entries in ConnectPost's static fields, including the resultHttp address that ConnectPost.post
 * needs. parseJSONString copies a reply's fields into a map of strings. Both parsers strip a
 * leading byte order mark before parsing and swallow JSONException.
 */
package com.welmerio.sdk.billing.utils.net;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson
{
  /**
   * Builds a fixed sample object with constant values.
   */
  public static JSONObject createJson()
  {
    JSONObject json = new JSONObject();
    try
    {
      json.put("result", "404");
      json.put("message", "which cause error");
      
      json.put("sequenceId", "12345678");
      json.put("time", 30);
    }
    catch (JSONException e) {}
    return json;
  }
  
  public static void writeJsonToSdcard(JSONObject json)
  {
    // Always writes json/json.txt under external storage, replacing any earlier content.
    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "json" + File.separator + "json.txt");
    


    if (!file.getParentFile().exists()) {
      file.getParentFile().mkdirs();
    }
    if (!file.getParentFile().exists()) {
      Log.i("error", "error");
    }
    PrintStream out = null;
    try
    {
      // If the file cannot be opened, the exception is ignored and nothing is written.
      out = new PrintStream(new FileOutputStream(file));
      out.print(json.toString());
    }
    catch (FileNotFoundException e) {}finally
    {
      if (out != null) {
        out.close();
      }
    }
  }
  
  public static Map<String, Object> parseJSONString(String jsonStr, boolean hasSequenceIdField)
  {
    jsonStr = removeBOM(jsonStr);
    

    Map<String, Object> map = new HashMap<String, Object>();
    try
    {
      // getString turns numbers into text, so a "time" of 30 is stored as "30"; a missing key
      // throws and the map keeps only the keys put before it, so a reply lacking "message" yields
      // a map with just "result".
      JSONObject jsonObj = new JSONObject(jsonStr);
      map.put("result", jsonObj.getString("result"));
      map.put("message", jsonObj.getString("message"));
      // The three extra keys are read only when the flag is false.
      if (!hasSequenceIdField)
      {
        map.put("sequenceId", jsonObj.getString("sequenceId"));
        map.put("time", jsonObj.getString("time"));
        map.put("interval", jsonObj.getString("interval"));
      }
    }
    catch (JSONException e) {}
    return map;
  }
  
  public static boolean parseAllAddressJSONString(String jsonStr)
  {
    String queryAddress = null;
    
    jsonStr = removeBOM(jsonStr);
    try
    {
      JSONObject jo = new JSONObject(jsonStr);
      String orderResult = jo.getString("resultCode");
      // Any code other than "111" returns false without touching ConnectPost's fields.
      if ("111".equals(orderResult))
      {
        JSONArray array = jo.getJSONArray("sysConfig");
        // Fields are set as each entry is read, so a JSONException partway through keeps the
        // earlier writes yet returns false.
        for (int i = 0; i < array.length(); i++)
        {
          JSONObject urlAray = array.getJSONObject(i);
          if ("GAME_ORDER_QUERY".equals(urlAray.getString("key")))
          {
            queryAddress = appendQuestionMark(urlAray.getString("text"));
          }
          else if ("GAME_CENTER_VER".equals(urlAray.getString("key")))
          {
            ConnectPost.clientVersion = urlAray.getString("text");
          }
          else if ("GAME_CENTER_URL".equals(urlAray.getString("key")))
          {
            ConnectPost.clientDownload = urlAray.getString("text");
          }
          else if ("GAME_CENTER_HEART_BEAT".equals(urlAray.getString("key")))
          {
            ConnectPost.clientFreq = parseFrequency(urlAray.getString("text"));
          }
          else if ("GAME_ORDER_QUERY_NEW".equals(urlAray.getString("key")))
          {
            // Always overwrites, so a GAME_ORDER_QUERY_NEW address wins over GAME_ORDER_QUERY
            // whatever their order in the array.
            ConnectPost.resultHttp = appendQuestionMark(urlAray.getString("text"));
          }
          // The GAME_ORDER_QUERY address fills resultHttp only while it is still null, so it never
          // replaces a value set by an earlier call.
          if (ConnectPost.resultHttp == null) {
            ConnectPost.resultHttp = queryAddress;
          }
        }
        return true;
      }
      Log.i("ParseJson", "get address error use default");
    }
    catch (JSONException e) {}
    return false;
  }
  
  private static String appendQuestionMark(String url)
  {
    if (!url.endsWith("?")) {
      url = url + "?";
    }
    return url;
  }
  
  // Strips a leading byte order mark
  public static final String removeBOM(String str)
  {
    // Removes only one leading U+FEFF; null and empty strings come back unchanged.
    if ((!TextUtils.isEmpty(str)) && (str.startsWith("\ufeff"))) {
      str = str.substring(1);
    }
    return str;
  }
  
  private static int parseFrequency(String freStr)
  {
    int frequency = 0;
    // A single trailing "s" is dropped, so "30s" gives 30; text that is still not an integer, such
    // as "" or "abc", gives 0.
    if (freStr.endsWith("s")) {
      freStr = freStr.substring(0, freStr.length() - 1);
    }
    try
    {
      frequency = Integer.valueOf(freStr).intValue();
    }
    catch (Exception e) {}
    return frequency;
  }
}
