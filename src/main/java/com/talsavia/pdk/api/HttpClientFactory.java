/*
 * Builds a new Apache HttpClient with fixed settings on each call; clients are not cached or
 * shared between callers.
 */
package com.talsavia.pdk.api;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

class HttpClientFactory {
	public static HttpClient createHttpClient(){
		PtLog.logWithTag("PtNetManager", ":  getHttpClient :");
		BasicHttpParams httpParameters = new BasicHttpParams();
		// The connect timeout and the socket read timeout are both 20 * 1000 = 20000 ms, so a
		// stalled server fails a request after 20 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 20 * 1000);
		HttpConnectionParams.setTcpNoDelay(httpParameters, false);
		HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpClientParams.setCookiePolicy(httpclient.getParams(), "compatibility");
		PtLog.logWithTag("PtNetManager", ":  getHttpClient httpclient=:"
				+ httpclient);
		return httpclient;
	}
	
	
}
