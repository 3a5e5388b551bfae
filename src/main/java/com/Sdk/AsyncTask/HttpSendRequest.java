/*
 * Sends an HTTP GET built from a base URL plus a parameter map and returns the response body as
 * text. DoGet appends the output of BuildQuery to the URL, then runs the request through Apache
 * HttpClient with fixed timeouts. Only a 200 reply yields its body. Any other status or any
 * exception yields "".
 */
package com.Sdk.AsyncTask;

import com.Sdk.Tool.LogUtil;
import com.Sdk.Tool.SysUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

//发送http请求并返回数据
public class HttpSendRequest
{
	/**
	 * Callers cannot tell a failed request from a successful empty body, because both come back as
	 * "".
	 */
	public String DoGet( String url,Map<String, String> nvps)
	{
		try
		{
			if (nvps!=null&&nvps.size()>0)
			{
				if (url.contains("?"))
				{
					url += "&" + BuildQuery(nvps);						
				}
				else
				{
					url += "?" + BuildQuery(nvps);						
				}
			}			
			HttpClient httpClient = new DefaultHttpClient();
			// The connect timeout is 10000 ms and the socket read timeout is 5000 ms, so a stalled
			// server ends in an exception and an empty result.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000); 
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000); 
			LogUtil.d("HttpSendRequest", SysUtils.getLineInfo()+"  url.toString()  "+url);
			HttpGet httpGet = new HttpGet(url);			
			HttpResponse httpResponse = httpClient.execute(httpGet);
			String Result = "";
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) 
			{
				// The body is decoded with the charset named in the entity's content type when one
				// is present.
				Result = EntityUtils.toString(httpResponse.getEntity());
				LogUtil.d("HttpSendRequest1", SysUtils.getLineInfo()+Result);
			}
			else
			{
				LogUtil.d("HttpSendRequest2", SysUtils.getLineInfo()+"response返回空");
			}
			return Result;

		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
			LogUtil.e("HttpSendRequest3", SysUtils.getLineInfo()+ex.getMessage());
			ex.printStackTrace();
			try
			{
				return "";
			} catch (Exception exx)
			{
				ex = exx;
			}
		}
		return "";
	}	

	/**
	 * Joins the pairs as name=value with "&", in the map's iteration order. Pairs whose name or
	 * value is null are skipped, and an empty map gives "".
	 */
	public String BuildQuery(Map<String, String> nvps)
	{
		try
		{
			String data = "";
			StringBuilder sb = new StringBuilder();			
			boolean hasParam = false;			
			for(Map.Entry<String, String> entry : nvps.entrySet())
			{
				System.out.print(entry.getKey()+ ": ");// 打印键名
				System.out.println(entry.getValue());// 打印键值
				String name = entry.getKey();
				String value = entry.getValue();
				if (!(name == null || value == null))
				{
					// The flag puts "&" only between written pairs, so skipped null pairs leave no
					// stray separator.
					if (hasParam)
					{
						sb.append("&");
					}
					sb.append(name);
					sb.append("=");
					try
					{
						// Only the value is UTF-8 form-encoded, so "a&b" becomes "a%26b"; the name
						// is appended as given.
						sb.append(URLEncoder.encode(value, "utf-8"));
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
						LogUtil.d("HttpSendRequest", SysUtils.getLineInfo()+value);
					}
					hasParam = true;
				}
			}
			data = sb.toString();
			return data;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			LogUtil.e("HttpSendRequest3", SysUtils.getLineInfo()+ex.getMessage());
			ex.printStackTrace();
			try
			{
				return "";
			} catch (Exception exx)
			{
				ex = exx;
			}
		}
		return "";
	}	
}
