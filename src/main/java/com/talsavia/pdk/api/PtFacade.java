/*
 * Singleton purchase flow: init stores the keys, the device identity and the channel read from a
 * raw resource, and starts that channel's SDK. requestPurchase closes the purchase gate, sends a
 * signed order request on a worker thread, verifies the server's signature and hands the order to
 * the channel, or shows QR codes and polls the order status. Every outcome goes through
 * receiptListener, a Purchase wrapper whose first final result runs finishPurchase to stop the
 * timers, remove the overlays and reopen the gate. Views change on the UI thread; network calls
 * run on worker or timer threads.
 */
package com.talsavia.pdk.api;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.coocaa.ccapi.CcApi;
import com.sdk.commplatform.Commplatform;
import com.sdk.commplatform.entry.AppInfo;
import com.welmerio.sdk.billing.api.GameInterface;
import com.wstv.pay.WsPayOrder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 支付SDK入口：初始化渠道SDK，创建订单并交给渠道支付，查询支付结果，显示支付界面
 */
public class PtFacade {
	private static final String TAG = PtFacade.class.getSimpleName();
	private static final String SIGN_TYPE = "rsa";
	private static PtFacade instance = new PtFacade();

	private Activity activity;
	private String app;
	/** 客户端私钥，签名请求 */
	private String signKey;
	/** 服务端公钥，校验订单和收据 */
	private String verifyKey;
	private String channel;
	private String serial;
	/**
	 * Set once in init from app and serial, and sent with every order, check and receipt-list
	 * request.
	 */
	private String token;
	/**
	 * Taken from the product on each requestPurchase and reused by later checks and receipt-list
	 * queries, so those carry the last purchased product's version.
	 */
	private String version;
	/** 当前订单的监听器，订单结束后为null */
	private volatile PtPurchaseListener<PtReceipt> receiptListener;
	private PtPlateFormUserCallBack platformUserCallBack;
	/** 二维码界面 */
	private View paymentView;
	/** 渠道界面：loading、等待、确认、短信提示 */
	private List<View> cyberViews = new ArrayList<View>();
	private Timer loadingTimer;
	/**
	 * Keeps checkOrder from stacking wait views: the first READY receipt of a purchase shows one,
	 * and later ones do nothing until requestPurchase resets the flag.
	 */
	private volatile boolean payWaitShown = false;

	/**
	 * Shared timeout for both polling paths; because it goes through fail, it either ends the
	 * current purchase or only cleans up when none is active.
	 */
	private final Runnable payTimeout = new Runnable() {
		@Override
		public void run() {
			fail(PtCallBackStatus.ORDER_PAY_TIME_OUT, "支付超时");
		}
	};

	public static PtFacade getInstance() {
		return instance;
	}

	/**
	 * 初始化：保存应用信息和密钥，读取渠道号并初始化该渠道的SDK
	 */
	public void init(Activity activity, String app, String signKey, String verifyKey) {
		this.activity = activity;
		this.app = app;
		this.signKey = signKey;
		this.verifyKey = verifyKey;
		serial = DeviceSerial.getInstance(activity).getDeviceSerial();
		// Computed once here and sent as the token of every later request.
		token = SignUtil.sign(app + serial);
		channel = readChannel();
		PtLog.logMessage(TAG + " init channel:" + channel);
		// A fresh init always opens the purchase gate, even if an earlier purchase never finished.
		SdkStateHolder.getInstance().setEnabled(true);
		// Only these three channels start an SDK here; for any other channel init stops after
		// reading the channel.
		if (ChannelUtil.isCybercloud(channel)) {
			CyberManager.getInstance().initSdk(activity, new PtCyberCloudCallBack(app));
		} else if (ChannelUtil.isYsten(channel)) {
			// For this channel app must be a decimal integer, otherwise NumberFormatException
			// leaves init after the gate was already opened.
			GameInterface.initializeApp(activity, Integer.parseInt(app), AppDisplayUtil.getAppName(activity), "", "",
					new PtYstenInitCallBack());
		} else if (ChannelUtil.isUnicom(channel)) {
			AppInfo appInfo = new AppInfo();
			appInfo.ctx = activity;
			Commplatform.getInstance().Init(activity, appInfo, new PtUnicomInitCallBack());
		}
	}

	/**
	 * 渠道号取自raw/channel；默认渠道号按已安装的宿主包确定渠道
	 */
	private String readChannel() {
		String code = "";
		try {
			Resources resources = activity.getResources();
			InputStream in = resources.openRawResource(
					resources.getIdentifier("channel", "raw", activity.getPackageName()));
			// Only the first line counts, trimmed; a missing resource or an empty file throws here
			// and leaves code empty.
			code = new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine().trim();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ChannelUtil.isPutao(code)) {
			return ChannelUtil.channelForPackage(ChannelUtil.getHostPackage(activity));
		}
		return code;
	}

	/**
	 * 购买商品：向服务器创建订单，校验订单签名后交给渠道支付，结果通过listener返回。
	 * 上一次购买未结束时，本次购买以ORDER_CREATE_FAILTH失败。
	 * @param repeated 游戏传入，SDK不使用
	 */
	public void requestPurchase(final PtProduct product, final String appendAttr, final int count,
			PtPurchaseListener<PtReceipt> listener, boolean repeated) {
		// The enabled flag allows one purchase at a time; only finishPurchase or init sets it
		// back.
		if (!SdkStateHolder.getInstance().isEnabled()) {
			listener.onFailure(PtCallBackStatus.ORDER_CREATE_FAILTH, "上一次支付尚未结束");
			return;
		}
		SdkStateHolder.getInstance().setEnabled(false);
		// Wrapping means only the first final result of this order reaches the game's listener.
		receiptListener = new Purchase(listener);
		payWaitShown = false;
		version = String.valueOf(product.getVersion());
		new Thread(new Runnable() {
			@Override
			public void run() {
				createOrder(product, appendAttr, count);
			}
		}).start();
	}

	private void createOrder(PtProduct product, String appendAttr, int count) {
		String error = "订单创建失败";
		try {
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			// Built without a signature only so its parameters can be read back and signed; the
			// posted entity repeats the same arguments plus the signature and sign type, and time
			// and androidId are computed once so both match.
			HttpEntity unsigned = PtApiUrls.buildProductRequestEntity(app, appendAttr, token, product.getProductId(),
					count, "", channel, null, version, time, serial, androidId, null, null, null);
			HttpPost post = new HttpPost(PtApiUrls.buildProductRequestUrl());
			post.setEntity(PtApiUrls.buildProductRequestEntity(app, appendAttr, token, product.getProductId(), count,
					"", channel, null, version, time, serial, androidId, sign(URLEncodedUtils.parse(unsigned)),
					SIGN_TYPE, null));
			HttpResponse response = HttpClientFactory.createHttpClient().execute(post);
			String answer = EntityUtils.toString(response.getEntity(), "UTF-8");
			PtLog.logMessage(TAG + " create order answer:" + answer);
			// On a non-200 answer, the server's error description replaces the default text when
			// the body parses.
			if (response.getStatusLine().getStatusCode() != 200) {
				PtErrorResponse errorResponse = PtErrorResponse.fromJson(answer);
				if (errorResponse != null) {
					error = errorResponse.getErrDesc();
				}
			} else {
				PayOrder order = PayOrder.parseOrder(answer);
				// A null order and a bad signature both fall through to the signature error.
				if (order != null && verify(PayOrder.buildSignString(order), order.getSign())) {
					receiptListener.onReady();
					payOnChannel(order, answer, product, count);
					return;
				}
				error = "订单签名校验失败";
			}
		} catch (Exception e) {
			// Any exception, from the request or from payOnChannel, ends in fail with the default
			// text, so a channel failure after onReady reports ORDER_CREATE_FAILTH.
			e.printStackTrace();
		}
		fail(PtCallBackStatus.ORDER_CREATE_FAILTH, error);
	}

	/**
	 * 订单的extra是该渠道的订单信息
	 */
	private void payOnChannel(PayOrder payOrder, String answer, PtProduct product, int count) throws Exception {
		String order = payOrder.getOrder();
		String extra = payOrder.getExtra();
		if (ChannelUtil.isCybercloud(channel)) {
			CyberManager.getInstance().initPutaoOrder(order);
			CyberManager.getInstance().requestPurchase(CyberManager.getInstance().parseOrder(extra));
			// 等待视博云订单状态回调，超时则支付失败
			PayQueryTimer.getInstance().startTimer(null, payTimeout);
		} else if (ChannelUtil.isYsten(channel)) {
			YstenOrderInfo info = YstenOrderInfo.fromJson(extra);
			PtYstenManager.getInstance().initPutaoOrder(order);
			PtYstenManager.getInstance().startTimeOutTimer();
			GameInterface.doBilling(activity, true, info.getBillingName(), info.getBillingIndex(),
					info.getBillingFee(), info.getBillingCount(), info.getExtStr(), info.getSign(),
					new PtYstenPayCallBack());
		} else if (ChannelUtil.isUnicom(channel)) {
			Commplatform.getInstance().uniPayExt(PaymentParser.parsePayment(extra), activity,
					new PtUnicomPayCallBack(order));
		} else if (ChannelUtil.isWangsu(channel)) {
			PayParams params = PayParams.fromJson(extra);
			WsPayOrder.pay(activity, params.getTradeNum(), params.getGoodsName(), params.getGoodsPrice(),
					new PtWstvPayCallBack(order));
		} else if (ChannelUtil.isChuangwei(channel)) {
			PtTradeInfo trade = PtTradeInfo.fromJson(extra);
			// This channel's callback gets the wrapper itself, so its result ends the purchase
			// like any other.
			new CcApi(activity).purchase(trade.getAppCode(), trade.getTradeId(), trade.getProductName(),
					trade.getProductType(), trade.getAmount(), trade.getCallback(),
					new PtSkyworthPurchaseCallBack(app, order, version, receiptListener));
		} else {
			// Any other channel falls back to QR codes from the answer's channels array and then
			// polls; the QR images download on this worker thread before polling starts.
			showPaymentView(PayOrder.parseChannels(new JSONObject(answer).optString("channels")), product, count);
			queryPaymentStatusByPutaoOrder(order);
		}
	}

	/**
	 * 二维码界面：每个支付渠道的pay_url是一张二维码图片
	 */
	private void showPaymentView(List<PayChannel> channels, final PtProduct product, final int count) {
		Bitmap wechatQr = null;
		Bitmap alipayQr = null;
		// Images download one after another; a failed one is logged and leaves its slot null, so
		// the view may get one image or none.
		for (PayChannel payChannel : channels) {
			try {
				InputStream in = new URL(payChannel.getPayUrl()).openStream();
				Bitmap qr = BitmapFactory.decodeStream(in);
				in.close();
				// Every kind other than the one named fills the second slot, so if two such kinds
				// come, the later one wins.
				if ("wechat".equals(payChannel.getKind())) {
					wechatQr = qr;
				} else {
					alipayQr = qr;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final Bitmap wechat = wechatQr;
		final Bitmap alipay = alipayQr;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				paymentView = new PaymentQrView(activity, display(), receiptListener, product.getName(),
						product.getPrice(), count, wechat, alipay);
				addOverlay(paymentView);
			}
		});
	}

	/**
	 * 轮询订单支付状态，直到成功、收据签名错误或查单计时器超时
	 */
	public void queryPaymentStatusByPutaoOrder(final String putaoOrder) {
		// Replaces any running poll; with the 5 s period and 15 tries, checks run at 1, 6, ..., 71
		// s and the timeout fires near 76 s unless a result ends the purchase first.
		PayQueryTimer.getInstance().startTimer(new Runnable() {
			@Override
			public void run() {
				checkOrder(putaoOrder);
			}
		}, payTimeout);
	}

	public void queryCyberOrderPayStatus(Bundle bundle) {
		queryPaymentStatusByPutaoOrder(bundle.getString("putaoOrder"));
	}

	private void checkOrder(String putaoOrder) {
		try {
			// The URL is built twice: first with an empty sign so its query parameters can be
			// signed, then with that signature.
			String url = PtApiUrls.buildOrderCheckUrl(app, token, putaoOrder, version, serial, "", SIGN_TYPE);
			url = PtApiUrls.buildOrderCheckUrl(app, token, putaoOrder, version, serial, signUrl(url), SIGN_TYPE);
			PtReceipt receipt = PtReceipt.fromJson(get(url));
			// An unparsable answer is ignored, and the next tick asks again.
			if (receipt == null) {
				return;
			}
			// A receipt with a bad signature ends the purchase as a query failure.
			if (!verify(PtReceipt.toQueryString(receipt), receipt.getSign())) {
				fail(PtCallBackStatus.ORDER_QUERY_FAILTH, "收据签名校验失败");
			} else if (receipt.getStatus() == PtReceipt.SUCESS_STATUS) {
				// Read once, because the volatile field may become null between the check and the
				// call.
				PtPurchaseListener<PtReceipt> listener = receiptListener;
				if (listener != null) {
					listener.onSuccess(receipt);
				}
			} else if (receipt.getStatus() == PtReceipt.READY_STATUS && !payWaitShown) {
				payWaitShown = true;
				showPayWaitView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向服务器查询视博云订单，状态为2时OrderStatusPoller显示确认界面
	 */
	public void queryCyberOrderReadyStatus(Bundle bundle) {
		String cyberOrder = bundle.getString("cyberOrder");
		try {
			// Signs the query text directly with the private key, not through sign(), and hands
			// the polling to a new thread.
			String sign = RsaSignature.sign(OrderQuery.buildQuery(app, cyberOrder).getBytes("UTF-8"), signKey);
			new Thread(new OrderStatusPoller(new OrderQuery(app, cyberOrder, sign), null)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从收据列表中找到该订单的收据
	 */
	public void queryPaymentReceiptsByCallBack(final String order, final PtPurchaseListener<PtReceipt> listener) {
		// Independent of the current purchase: it uses the given listener unwrapped and leaves the
		// purchase gate and the timers alone.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = PtApiUrls.buildReceiptListUrl(app, token, serial, "", SIGN_TYPE, version);
					url = PtApiUrls.buildReceiptListUrl(app, token, serial, signUrl(url), SIGN_TYPE, version);
					for (OrderInfo info : OrderInfo.parseOrders(get(url))) {
						// Only the first receipt whose uuid matches and whose signature verifies
						// counts; a matching uuid with a bad signature is skipped.
						if (order.equals(info.getUuid()) && verify(OrderInfo.buildQueryString(info), info.getSign())) {
							listener.onSuccess(new PtReceipt(info.getProductId(), info.getCurrency(), info.getPrice(),
									info.getCount(), info.getPurchaseDate(), info.getGenerateDate(), info.getUuid(),
									info.getGamerId(), PtReceipt.SUCESS_STATUS, info.getSignType(), info.getSign()));
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.onFailure(PtCallBackStatus.ORDER_QUERY_FAILTH, "未查到订单收据");
			}
		}).start();
	}

	public void handleOrderCreateTimeout() {
		fail(PtCallBackStatus.ORDER_CREATE_TIME_OUT, "订单创建超时");
	}

	/**
	 * With an active purchase, the cancel goes through the wrapper, which ends it; with none, it
	 * only cleans up.
	 */
	public void cancelCyberOrderPay() {
		PtPurchaseListener<PtReceipt> listener = receiptListener;
		if (listener != null) {
			listener.onCancel();
		} else {
			finishPurchase();
		}
	}

	public void cancelPurchase() {
		cancelCyberOrderPay();
	}

	/**
	 * 停止查单
	 * @param enable 是否重新允许支付
	 */
	public void stopBackgroundRequest(boolean enable) {
		// Only the status poll stops; the purchase stays active, so a later result still ends it,
		// and without enable purchases stay blocked until then.
		PayQueryTimer.getInstance().stopTimer();
		if (enable) {
			SdkStateHolder.getInstance().setEnabled(true);
		}
	}

	public PtPurchaseListener<PtReceipt> getReceiptListener() {
		return receiptListener;
	}

	public PtPlateFormUserCallBack getPlatformUserCallBack() {
		return platformUserCallBack;
	}

	public void setPlatformUserCallBack(PtPlateFormUserCallBack callBack) {
		platformUserCallBack = callBack;
	}

	public void showPaymentLoadingView() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final LoadingView view = new LoadingView(activity, display(), 0);
				addCyberView(view);
				// Only one animation runs: any earlier timer is cancelled before the new one
				// starts.
				stopLoadingTimer();
				loadingTimer = new Timer();
				loadingTimer.schedule(new TimerTask() {
					int frame = 0;

					@Override
					public void run() {
						// Frames cycle 1, 2, 3, 4, 5, 0 every 200 ms, and the first tick shows
						// frame 1; postInvalidate is used because this runs on the timer thread.
						frame = (frame + 1) % 6;
						view.setFrameIndex(frame);
						view.postInvalidate();
					}
				}, 200, 200);
			}
		});
	}

	public void showOrderQueryNotifyView() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addCyberView(new PaymentNotifyView(activity));
			}
		});
	}

	public void showDoubleCheckView(final Bundle orderBundle) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addCyberView(new ConfirmOrderView(activity, orderBundle));
			}
		});
	}

	private void showPayWaitView() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addCyberView(new PayWaitView(activity));
			}
		});
	}

	public void hidePaymentView() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeOverlay(paymentView);
				paymentView = null;
			}
		});
	}

	public void hideCyberViews() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopLoadingTimer();
				for (View view : cyberViews) {
					removeOverlay(view);
				}
				cyberViews.clear();
			}
		});
	}

	public void hideAllViews() {
		hidePaymentView();
		hideCyberViews();
	}

	private void addCyberView(View view) {
		// Called only inside runOnUiThread, so cyberViews is touched from the UI thread alone.
		cyberViews.add(view);
		addOverlay(view);
	}

	/**
	 * 界面盖在Activity内容之上，并取得焦点以接收按键
	 */
	private void addOverlay(View view) {
		// Each overlay goes above the content already there, so the newest covers the rest and
		// takes focus.
		activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	private void removeOverlay(View view) {
		// Views that are null, never attached or already removed are skipped, so hiding twice does
		// no harm.
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	private void stopLoadingTimer() {
		if (loadingTimer != null) {
			loadingTimer.cancel();
			loadingTimer = null;
		}
	}

	private Display display() {
		return activity.getWindowManager().getDefaultDisplay();
	}

	/**
	 * 结束当前订单：停止计时器，隐藏界面，重新允许支付
	 */
	private void finishPurchase() {
		// Clearing the listener first makes any later Purchase.end or fail see no active purchase.
		receiptListener = null;
		PayQueryTimer.getInstance().stopTimer();
		CyberManager.getInstance().stopTimer();
		PtYstenManager.getInstance().stopTimeoutTimer();
		hideAllViews();
		SdkStateHolder.getInstance().setEnabled(true);
	}

	private void fail(int code, String msg) {
		PtPurchaseListener<PtReceipt> listener = receiptListener;
		if (listener != null) {
			listener.onFailure(code, msg);
		} else {
			// Without an active purchase, for example a timeout after the game already got its
			// result, fail only cleans up.
			finishPurchase();
		}
	}

	private String get(String url) throws Exception {
		HttpResponse response = HttpClientFactory.createHttpClient().execute(new HttpGet(url));
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	private String signUrl(String url) throws Exception {
		return sign(URLEncodedUtils.parse(URI.create(url), "UTF-8"));
	}

	/**
	 * 请求签名：除sign和sign_type外有值的参数按名称排序，以key=value&...拼接后用私钥签名
	 */
	private String sign(List<NameValuePair> params) throws Exception {
		// TreeMap sorts by name; a repeated name keeps its last value.
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (NameValuePair param : params) {
			// Null values and every name starting with "sign" are left out; for example a=1,
			// sign=x, b=null, c=3 gives "a=1&c=3".
			if (param.getValue() != null && !param.getName().startsWith("sign")) {
				sorted.put(param.getName(), param.getValue());
			}
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return RsaSignature.sign(text.toString().getBytes("UTF-8"), signKey);
	}

	private boolean verify(String text, String sign) throws Exception {
		return RsaSignature.verify(text.getBytes("UTF-8"), verifyKey, sign);
	}

	/**
	 * 包装游戏的监听器：订单的第一个结果结束订单并通知游戏，之后的结果不再通知
	 */
	private class Purchase implements PtPurchaseListener<PtReceipt> {
		private PtPurchaseListener<PtReceipt> listener;

		Purchase(PtPurchaseListener<PtReceipt> listener) {
			this.listener = listener;
		}

		/**
		 * Only the wrapper still held in receiptListener may end the purchase; once finishPurchase
		 * clears it, later results return false here and are dropped, while onReady always passes
		 * through.
		 */
		private synchronized boolean end() {
			if (receiptListener != this) {
				return false;
			}
			finishPurchase();
			return true;
		}

		@Override
		public void onSuccess(PtReceipt result) {
			if (end()) {
				listener.onSuccess(result);
			}
		}

		@Override
		public void onFailure(int errorCode, String msg) {
			if (end()) {
				listener.onFailure(errorCode, msg);
			}
		}

		@Override
		public void onCancel() {
			if (end()) {
				listener.onCancel();
			}
		}

		@Override
		public void onReady() {
			listener.onReady();
		}
	}
}
