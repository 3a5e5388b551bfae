/*
 * Sends HTTPS requests using the POST method to two endpoints, each carrying one URL-encoded query
 * parameter, and returns the reply body as a string or a status word. getInstance creates the
 * singleton and a shared TLS context built from a keystore asset. Until getInstance runs, or if
 * building that context fails, connections keep the default socket factory. postAllAddress queries
 * the fixed boot address, while post queries resultHttp, which ParseJson fills from the boot
 * reply, so post returns "ERROR" until that field is set. Both request methods swallow every
 * exception and report it as "ERROR".
 */
package com.welmerio.sdk.billing.utils.net;

import com.welmerio.sdk.billing.utils.GlobalData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class ConnectPost
{
  /**
   * Shared by every request; null means configureConnection leaves the default socket factory in
   * place.
   */
  private static SSLContext sslContext;
  /**
   * Base address for post, written by ParseJson with a trailing question mark; null until the boot
   * reply is parsed.
   */
  public static String resultHttp = null;
  public static String getAllHttp = "https://203.0.113.10:8082/apc-api/stb/boot";
  public static String clientVersion = "0";
  public static String clientDownload = "";
  /**
   * Starts at 60 and is replaced by ParseJson with the parsed heartbeat value, which is 0 when the
   * text is not a number.
   */
  public static int clientFreq = 60;
  private static ConnectPost instance = null;
  
  public static ConnectPost getInstance()
  {
    // The context is built only on the first call; later calls return the same instance without
    // touching it.
    if (instance == null)
    {
      instance = new ConnectPost();
      // Building the context is tried twice; if both attempts return null, the field stays null
      // and requests use the default factory.
      sslContext = initSSLContext();
      if (sslContext == null) {
        sslContext = initSSLContext();
      }
    }
    return instance;
  }
  
  public String post(String sequenceId)
  {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    
    String status = "ERROR";
    
    params.add(new BasicNameValuePair("sequenceId", sequenceId));
    try
    {
      // Uses form encoding, so a sequenceId of "a b" becomes "sequenceId=a+b", giving
      // "<resultHttp>?sequenceId=a+b".
      String param = URLEncodedUtils.format(params, "UTF-8");
      String url = resultHttp;
      // A null resultHttp throws here, and the catch turns that into "ERROR".
      if (!url.endsWith("?")) {
        url = url + "?";
      }
      URL server = new URL(url + param);
      HttpsURLConnection httpsURLConnection = (HttpsURLConnection)server.openConnection();
      configureConnection(httpsURLConnection);
      httpsURLConnection.connect();
      int responseCode = httpsURLConnection.getResponseCode();
      // For codes of 400 and above, getInputStream throws, so those end as "ERROR"; only other
      // non-200 codes reach "UNCONNECT".
      InputStream in = httpsURLConnection.getInputStream();
      if (responseCode == 200)
      {
        // An empty 200 body keeps the "ERROR" result.
        status = readBody(in, status);
      }
      else
      {
        status = "UNCONNECT";
      }
    }
    catch (Exception e) {}
    return status;
  }
  
  public String postAllAddress(String channelId)
  {
    String status = "ERROR";
    try
    {
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("type", channelId));
      String param = URLEncodedUtils.format(params, "UTF-8");
      // getAllHttp has no question mark, so one is added; a channelId of "5" gives getAllHttp
      // followed by "?type=5".
      URL server = new URL(getAllHttp + "?" + param);
      HttpsURLConnection httpsURLConnection = (HttpsURLConnection)server.openConnection();
      configureConnection(httpsURLConnection);
      httpsURLConnection.connect();
      int responseCode = httpsURLConnection.getResponseCode();
      InputStream in = httpsURLConnection.getInputStream();
      if (responseCode == 200)
      {
        status = readBody(in, status);
      }
      else
      {
        status = "UNCONNECT";
      }
    }
    catch (Exception e) {}
    return status;
  }
  
  /**
   * The whole body, or ifEmpty when there is none.
   */
  private static String readBody(InputStream in, String ifEmpty) throws IOException
  {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    byte[] b = new byte[10000];
    // Reads blocks of up to 10000 bytes until the end of the stream, so a body of any length is
    // kept whole.
    for (int length; (length = in.read(b)) != -1;) {
      body.write(b, 0, length);
    }
    // Bytes are turned into text with the platform default charset.
    return body.size() > 0 ? body.toString() : ifEmpty;
  }
  
  private static void configureConnection(HttpsURLConnection httpsURLConnection)
  {
    if (sslContext != null) {
      httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
    }
    httpsURLConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    
    httpsURLConnection.setDoInput(true);
    httpsURLConnection.setDoOutput(true);
    httpsURLConnection.setRequestProperty("Accept", "*/*");
    httpsURLConnection.setRequestProperty("Pragma", "No-cache");
    httpsURLConnection.setRequestProperty("Cache-Control", "no-cache");
    httpsURLConnection.setRequestProperty("connection", "keep-alive");
    httpsURLConnection.setRequestProperty("accept-charset", "utf-8");
    httpsURLConnection.setRequestProperty("Content-Type", "text/xml");
    // Connecting and reading each fail after 10 seconds, which the callers report as "ERROR".
    httpsURLConnection.setConnectTimeout(10000);
    httpsURLConnection.setReadTimeout(10000);
    try
    {
      // Parameters travel in the query string and nothing is written to the body; a
      // ProtocolException here is ignored and the method stays at its default.
      httpsURLConnection.setRequestMethod("POST");
    }
    catch (ProtocolException e) {}
    httpsURLConnection.setRequestProperty("Charset", "utf-8");
    httpsURLConnection.setRequestProperty("connection", "keep-alive");
  }
  
  public static SSLContext initSSLContext()
  {
    SSLContext context = null;
    try
    {
      context = SSLContext.getInstance("TLS");
      KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
      TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
      KeyStore keyStore = KeyStore.getInstance("BKS");
      KeyStore trustStore = KeyStore.getInstance("BKS");
      // Requires GlobalData.mContext; if it is null, the exception is caught and null is returned.
      InputStream in = GlobalData.mContext.getAssets().open("server_trust.keystore");
      char[] storepass = "KEYSTORE_PASSWORD".toCharArray();
      keyStore.load(in, storepass);
      // The same asset stream is loaded twice, once as the key store and once as the trust store,
      // so it is rewound before the second load.
      in.reset();
      trustStore.load(in, storepass);
      in.close();
      keyManagerFactory.init(keyStore, storepass);
      trustManagerFactory.init(trustStore);
      context.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
    }
    catch (Exception e) {
      context = null;
    }
    return context;
  }
}
