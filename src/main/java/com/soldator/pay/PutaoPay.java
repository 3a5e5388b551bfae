/*
 * Sells in-game currency packs and gift packs through the PtFacade purchase SDK and reports
 * success, failure or cancel to PayManager. The constructor initialises the facade with the app id
 * and keys. pay() stores the item in pid and posts message 0 to handlerPay, whose handler builds a
 * PtProduct from parallel id, description and price tables and requests the purchase.
 * CreateProductListener then sets result and passes it with pid to PayManager.notifyPayOver.
 */
package com.soldator.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talsavia.pdk.api.PtFacade;
import com.talsavia.pdk.api.PtProduct;
import com.talsavia.pdk.api.PtPurchaseListener;
import com.talsavia.pdk.api.PtReceipt;

public class PutaoPay {

	private Activity activity;
	private int pid; // 购买的是哪一个物品
	private int result = 0; // 购买的结果：0 等待确认，1 支付失败，2 支付成功

	/**
	 * Tables sharing an index are parallel: primary tables hold 5 entries indexed from
	 * kTypeCharge60, secondary tables hold 14 indexed from kTypeChargeLibao1, and slots with an
	 * empty id carry price 0.
	 */
	private static int[] primaryPrices = new int[] { 600, 3000, 10800, 20800, 38800 };
	private static int[] secondaryPrices = new int[] { 10, 1500, 2000, 3000, 3000, 0, 0, 0, 0, 200, 600, 1500, 1500, 0 };
	private static String[] primaryDescs = new String[] {
		"60元宝" , "300元宝赠50元宝", "1080元宝赠200元宝" ,
		"2080元宝赠550元宝", "3880元宝赠1188元宝"
		};
	private static String[] secondaryDescs = new String[] { "超值礼包" , "紫装礼包",
		"赵云礼包", "关羽礼包", "永久VIP礼包", "", "", "", "", "新手礼包", "大蛇礼包", "紫枪礼包", "紫斧礼包", ""};

	private static String[] primaryIds = new String[] { "tstd001", "tstd002", "tstd003", "tstd004","tstd005" };
	private static String[] secondaryIds = new String[] { "tstd006", "tstd007", "tstd008", "tstd009", "tstd010",
			"", "", "", "", "tstd011", "tstd012", "tstd013", "tstd014","" };
	// 应用号、应用私钥（签名请求）与本地支付服务器替身的公钥（校验服务器的订单和收据）
	public static final String DEVELOPER_ID = "10001";
	public static final String clientSignKey = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgFCGpZJCGXBk3CV4H2lJkxP5q9cXMK/8LyHVaLT0P8TEIzu2S+5sONcStTkBiVKWLP32NwU/BoClj0jWeZ3xAJDWOTxHEZaf0DtOrON3R/ZU7yVH6eTEFtRBGvwjzFeZF4clz4JIqVuPjER0UwlrEu88kOz6Q9qF3j5M5UZimNykzoTkkcSWhWZYBRItRTxLLuGVYC+shw0Nzn0beEA0v1AiE5Nby1Vq0lFYrdShsArUEfKxLZJ6msZrnvouYxwhJHplouLsdE5nP8AI/uhY4Alc4w8/3+Lco1ZgC59uVmli94SSgSwnBnhQJvEJdYjKH9nFZ9o5GTBndzbO+PuhJ13wjb05tDb+xFze3zV7XXWWSVGcBhs/KNPjulxAjqE8aN/19KLnlNAmqiKkoPJczLH2RuXUSTJL7CQoTmJZLhHo2pXNj3GNSTTf2DbEqUjxICHGPKOA6dUUfshhJesMUvQfKiLkpt1ym3uNiQCyzseiTjozFX+13E5hHnxfTFRoMF+xIOhNCLXPAdahRzhjPN0zRj5KpXPHNWwjOQKjvTKPhdavZ+bfZbcVca4R8OowFNhAunTrtFxgkSGafAXPK1DTDRX7ed21eZ7OP1duVfymXVCVTkTGsUAJofiuAfG//fN6PG2LmvSAx6X74CO7465EJIND5Cv6LjZj0tE7M8E4wn2JWkWAGSpGYUSpkTV560zo1HdUBgYZpG+e4RG9QvV6LObNzQc9rLL40GUtBaGYstrUX4TN9OD/E5c6XellXGYxumfFqRmATnaNwcXjz8j48+Ad/o+z5om";
	public static final String clientVerifyKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbyiO0I70G7f6Nauq0RVs/prPdSEVVSwKpXgnXdl67HJBgmKRgopg4ctpdCPvkRM2sGvh0hhvQfwAzrlPAipWu5A8OBuVuZefUe7Ch1b1cxowG9ikBxpO2otPkcx5FEFJzWIyqSE2h2iqBhVk8fafqTXrcZBTr9YdzyYnr88dlrQIDAQAB";
	private PtFacade facadeInstance;

	/**
	 * The SDK is initialised here, so purchases only work through an instance built with a live
	 * Activity.
	 */
	public PutaoPay(Activity act) {
		activity = act;
		facadeInstance = PtFacade.getInstance();
		facadeInstance.init(activity, DEVELOPER_ID, clientSignKey, clientVerifyKey);

	}

	/**
	 * pid is read only when the handler runs, so a second pay() posted before the first message is
	 * handled overwrites it for both.
	 */
	public void pay(int id) {
		pid = id;
		result = 0; // 默认为一个等待确认的状态
		handlerPay.sendEmptyMessage(0);
	}

	public void showMoreGames() {
		handlerPay.sendEmptyMessage(1);

	}

	public void showExitGame() {
		handlerPay.sendEmptyMessage(2);
	}

	/**
	 * pid at or above kTypeChargeLibao1 selects the secondary table, else the primary one; e.g.
	 * pid = kTypeChargeLibao1 + 9 gives index 9, so "新手礼包", "tstd011" and price 200. A pid outside
	 * both ranges throws ArrayIndexOutOfBoundsException.
	 */
	public String getPayDes() {
		return pid >= PayManager.kTypeChargeLibao1 ? secondaryDescs[pid - PayManager.kTypeChargeLibao1] : primaryDescs[pid - PayManager.kTypeCharge60];
	}

	public String getPayId() {
		return pid >= PayManager.kTypeChargeLibao1 ? secondaryIds[pid - PayManager.kTypeChargeLibao1] : primaryIds[pid - PayManager.kTypeCharge60];
	}

	public int getPayMoney() {
		return pid >= PayManager.kTypeChargeLibao1 ? secondaryPrices[pid - PayManager.kTypeChargeLibao1] : primaryPrices[pid - PayManager.kTypeCharge60];
	}

	public Handler handlerPay = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 || msg.what == 2) {
				return;
			}
			if (msg.what == 0) {
				// A fresh listener per request binds its callbacks to this object's shared pid and
				// result fields.
				CreateProductListener listener = new CreateProductListener();
				// Description and price are each passed twice, all looked up from the current pid.
				PtProduct product = new PtProduct(getPayId(),// 购买打点包id
						getPayDes(), // 商品描述
						getPayDes(), // 商品描述
						 "CNY", 
						 getPayMoney(), 
						 getPayMoney(), 
						 1.0 ,1);
		
					// The item number goes to the SDK as its decimal string.
					facadeInstance.requestPurchase(product, pid + "", 1, listener, false);
			}

		};
	};

	class CreateProductListener implements PtPurchaseListener<PtReceipt> {

		@Override
		public void onSuccess(PtReceipt res) {
			// Value 2 means paid; PayManager receives it with the same pid that was bought and the
			// third-party pay type.
			result = 2;
			PayManager.notifyPayOver(result, pid, PayManager.Pay_TypeThird);
		}

		@Override
		public void onFailure(final int errorCode, final String msg) {
			Log.i("tag", "onFailure...............................errorcode:"
					+ errorCode + "........errormsg:" + msg);
			Log.e("calbak", "onFailure...............................errorcode:"
					+ errorCode + "........errormsg:" + msg);
			result = 1;
			PayManager.notifyPayOver(result, pid, PayManager.Pay_TypeThird);
		}

		@Override
		public void onCancel() {
			Log.i("tag", "onCancel...............................:");
			Log.e("calbak", "onCancel...............................:");
			// A cancel is reported exactly like a failure, with result 1.
			result = 1;
			PayManager.notifyPayOver(result, pid, PayManager.Pay_TypeThird);
		}

		@Override
		public void onReady() {
			Log.i("tag", "CreateProductListener  onReady ready:");
		}
	}

	
}
