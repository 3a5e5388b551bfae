/*
 * Runnable that makes one HTTP GET against the order query URL built from an OrderQuery, reads the
 * body as UTF-8 and parses it into an OrderStatus. Only a 200 response whose status field equals 2
 * has an effect: the listener, if set, gets the parsed order, and the raw JSON goes to
 * PtFacade.showDoubleCheckView under the "orderBean" key that ConfirmOrderView reads. Every other
 * outcome, including an exception, ends quietly, so a caller that wants repeated polling has to
 * run it again.
 */
package com.talsavia.pdk.api;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class OrderStatusPoller implements Runnable {

	private OrderQuery query;
	private OrderStatusListener listener;

	private static final String TAG = OrderStatusPoller.class.getSimpleName();

	public OrderStatusPoller(OrderQuery query, OrderStatusListener listener) {
		this.query = query;
		this.listener = listener;
	}

	@Override
	public void run() {
		PtLog.logWithTag("cybercloud", ".....PtCyberOrderStatusRunnable....run..");

		// The sign algorithm is passed as the literal "rsa", alongside the query's app id, sign
		// and order number.
		String queryPath = PtApiUrls.buildCybercloudQueryUrl(query.getAppId(), query.getSign(), "rsa", query.getCyberOrderSn());
		PtLog.logWithTag("cybercloud", " getProductQueryApi:" + queryPath);

		String result = null;
		HttpGet httpGet = null;
		HttpClient client = HttpClientFactory.createHttpClient();
		httpGet = new HttpGet(queryPath);
		HttpResponse response = null;
		try {
			response = client.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			// The body is read before the status code is checked, so a non-200 body is read and
			// then dropped.
			InputStream inputStream = response.getEntity().getContent();
			if (inputStream != null) {
				result = readStream(inputStream);
			}
			switch (statusCode) {
			case HttpStatus.SC_OK:
				if (result != null) {
					OrderStatus orderStatus = OrderStatus.fromJson(result);
					// A body that fails to parse gets status 0 from fromJson and is ignored here.
					if (2 == orderStatus.getStatus()) {
						Bundle orderBundle = new Bundle();
						orderBundle.putString("orderBean", result);
						if (listener != null) {
							listener.onOrderStatus(orderStatus);
						}
						PtLog.logWithTag("cybercloud", "..........getCyberOrder........" + orderStatus.getCyberOrderSn() + "....getPutaoOrder......" + orderStatus.getOrderSn() + "......getStatus...." + orderStatus.getStatus() + "..listener:" + listener);
						// Runs after the listener, on whatever thread executes this poller.
						PtFacade.getInstance().showDoubleCheckView(orderBundle);
					}
				}

				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * readLine strips line breaks and they are not added back, so a multi-line body is joined into
	 * a single line, which JSON parses the same way. On a read error, the text gathered so far is
	 * returned.
	 */
	private String readStream(InputStream stream) {
		InputStreamReader inStreamReader = null;
		StringBuffer stringBuffer = new StringBuffer();
		try {
			inStreamReader = new InputStreamReader(stream, "utf-8");
			BufferedReader bufferReader = new BufferedReader(inStreamReader);

			String data = null;
			while ((data = bufferReader.readLine()) != null) {
				stringBuffer.append(data);
			}
			inStreamReader.close();
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PtLog.logWithTag("cybercloud", TAG + " readJsonFromIoStream() json:" + stringBuffer.toString());
		return stringBuffer.toString();
	}

}
