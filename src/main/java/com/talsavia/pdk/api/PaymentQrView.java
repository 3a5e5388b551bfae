/*
 * Full-screen view that draws a payment page on a 1920×1080 design: a title, the total price,
 * WeChat and Alipay QR codes side by side with scan hints, support contact lines and a cancel
 * hint. On smaller displays the whole canvas is scaled by 0.667 so the same coordinates still fit.
 * Releasing back, escape, select or a listed scan code hides the view through PtFacade, stops its
 * background requests and calls the listener's onCancel.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;

/**
 * 二维码展示的View
 * 
 */
class PaymentQrView extends View {
	private Bitmap alipayQr;
	private Paint paint;
	private Display display;
	private Bitmap wechatQr;
	private PtPurchaseListener<PtReceipt> listener;
	private int centerX;
	private int centerY;
	private int unitFen;
	private String title;
	private int quantity;
	private boolean isLargeScreen;
	/**
	 * Compared with the event's scan code, not its key code; the repeated 296 makes no difference
	 * to the membership test.
	 */
	private static int[] cancelKeyCodes = { 1, 266, 288, 294, 296, 306, 310, 312, 314, 316, 158, 296 };

	/**
	 * unitFen times quantity gives the total price in hundredths of a yuan shown on the page.
	 */
	PaymentQrView(Context context, Display display, PtPurchaseListener<PtReceipt> listener, String title,
			int unitFen, int quantity, Bitmap wechatQr, Bitmap alipayQr) {
		super(context);
		this.display = display;
		this.listener = listener;
		this.title = title;
		this.unitFen = unitFen;
		this.quantity = quantity;
		this.wechatQr = wechatQr;
		this.alipayQr = alipayQr;
		// The centre of the 1920×1080 design.
		centerX = 960;
		centerY = 540;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint = new Paint();
		paint.setAntiAlias(true);
		// display, unitFen, quantity, listener, title and the QR bitmaps are handed in by the
		// constructor; a missing QR bitmap is not drawn.
		int height = display.getHeight();
		int width = display.getWidth();
		// A 1920×1080 display draws at design size; a 1280×720 one is scaled by 0.667, so the
		// 1920-wide design spans about 1280 pixels.
		if (height > 900 && width > 1800) {
			isLargeScreen = true;
		} else {
			isLargeScreen = false;
		}
		
		if(!isLargeScreen){
			canvas.scale(0.667f, 0.667f);
		}
		
		// 金额背景
		paint.setColor(Color.rgb(108, 17, 166));
		paint.setTextAlign(Paint.Align.CENTER);
		// The purple panel runs from x 500 to 1420, symmetric about centerX 960, and from y 80 to
		// 1030.
		canvas.drawRoundRect(new RectF(500, 80, 1420, 1030), 20, 20, paint);
		
		// 中间的白色背景
		paint.setColor(Color.WHITE);
		// The white QR area spans x 510 to 1410 and y 290 to 740, inside the purple panel.
		canvas.drawRoundRect(new RectF(510, centerY - 250, centerX * 2 - 510,
						centerY + 200), 0, 0, paint);
		
		paint.setColor(Color.WHITE);
		paint.setTextSize(50);
		paint.setTextAlign(Paint.Align.CENTER);
		if (null != title) {
			// With centred alignment, the x offset of title.length()/2 moves the text only a few
			// pixels, e.g. 4 pixels left for an 8-character title.
			canvas.drawText(title, centerX - title.length() / 2,
					centerY - 380, paint);
		} else {
			// Fallback title used when none was passed in.
			canvas.drawText("青果游戏充值包", centerX, centerY - 380, paint);
		}
		// 总价格
		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.CENTER);
		// The int product is formed before the double multiply: 100 fen × 3 = 300, shown as 3.0.
		canvas.drawText("所需金额: " + unitFen * quantity * 0.01 + " 元", centerX, centerY - 330, paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		paint.setColor(Color.rgb(234, 255, 0));
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.CENTER);
		String text_line = "请使用手机扫描下方二维码完成支付";
		canvas.drawText(text_line, centerX - text_line.length() / 2,
				centerY - 280, paint);
		
		//微信二维码
		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.CENTER);
		if (null != canvas && null != wechatQr && null != paint) {
			Matrix m = new Matrix();
			PtLog.logMessage("weixinBitmap.getWidth():" + wechatQr.getWidth() + "weixinBitmap.getHeight()" + wechatQr.getHeight());
			// A 256×256 code is enlarged 1.4 times to about 358 pixels; codes of any other size
			// are drawn unscaled.
			if(wechatQr.getWidth() == 256 && wechatQr.getHeight() == 256){
				m.postScale(1.4f, 1.4f);
			}else{
				m.postScale(1f, 1f);
			}
			// The field is replaced by the scaled copy, so on later draws its size is no longer
			// 256×256 and the enlargement happens only once.
			wechatQr = Bitmap.createBitmap(wechatQr, 0, 0, wechatQr.getWidth(), wechatQr.getHeight(), m, true);
			// Placed left of centre with a 20-pixel gap, top at y 310; its label is centred under
			// it.
			canvas.drawBitmap(wechatQr, centerX - wechatQr.getWidth() - 20,
					centerY - 230, paint);
			
			//微信的字体
			paint.setColor(Color.rgb(108, 17, 166));
			paint.setTextSize(35);
			paint.setTextAlign(Paint.Align.CENTER);
			String text1 = "微信-发现-扫一扫";
			canvas.drawText(text1, centerX - wechatQr.getWidth() / 2 - 20, centerY + 170, paint);
		}
		
		//支付宝二维码
		if (null != canvas && null != alipayQr && null != paint) {
			Matrix m = new Matrix();
			PtLog.logMessage("alipayBitmap.getWidth():" + alipayQr.getWidth() + "alipayBitmap.getHeight()" + alipayQr.getHeight());
			if(alipayQr.getWidth() == 256 && alipayQr.getHeight() == 256){
				m.postScale(1.4f, 1.4f);
			}else{
				m.postScale(1f, 1f);
			}
			alipayQr = Bitmap.createBitmap(alipayQr, 0, 0, alipayQr.getWidth(), alipayQr.getHeight(), m, true);
			// Mirrors the WeChat code on the right of centre with the same gap and top edge.
			canvas.drawBitmap(alipayQr, centerX + 20,
					centerY - 230, paint);
			//支付宝字体
			paint.setColor(Color.rgb(108, 17, 166));
			paint.setTextSize(35);
			paint.setTextAlign(Paint.Align.CENTER);
			String text2 = "支付宝钱包-扫一扫";
			canvas.drawText(text2, centerX + alipayQr.getWidth() / 2 + 20, centerY + 170, paint);
		}
		
		// 客服电话
		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.LEFT);
		// Left-aligned lines start at x 660; right-aligned items end at x 1240 or 1110.
		canvas.drawText("客服电话: 010-55550123", centerX - 300, centerY + 250, paint);

		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("QQ: 100000001", centerX + 280, centerY + 250, paint);

		// 客服邮箱
		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("客服邮箱: kf@qingguo.example", centerX - 300, centerY + 300, paint);

		// 客服时间
		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("客服时间: 周一到周日", centerX - 300, centerY + 350,paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("9:30-24:00", centerX + 150, centerY + 350,paint);
		
		// 客服官网
		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("青果官网: qingguo.example", centerX - 300, centerY + 400, paint);
		
		// 取消支付
		paint.setColor(Color.WHITE);
		paint.setTextSize(28);
		paint.setTextAlign(Paint.Align.CENTER);
		// setColor resets alpha from the colour, so the alpha of 90 must be set after it to dim
		// the hint.
		paint.setAlpha(90);
		text_line = "取消支付，请按遥控器或者手柄返回键";
		canvas.drawText(text_line, centerX - text_line.length() / 2, centerY + 450, paint);
		paint.setTextAlign(Paint.Align.LEFT);
		// Two 100-pixel strokes at y 980 frame the cancel hint, from x 600 to 700 and from 1205 to
		// 1305.
		canvas.drawLine(600, centerY + 440, 700, centerY + 440, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawLine(1205, centerY + 440, 1305, centerY + 440, paint);
		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// These keys, or a scan code from cancelKeyCodes, close the view, stop background requests
		// and notify onCancel. Returning true here means the key was handled.
		if(KeyEvent.KEYCODE_ESCAPE == event.getKeyCode()
				|| KeyEvent.KEYCODE_BACK == event.getKeyCode()
				|| KeyEvent.KEYCODE_ESCAPE == event.getKeyCode()
				|| KeyEvent.KEYCODE_BUTTON_SELECT == event.getKeyCode() 
				|| isCancelKeyCode(event.getScanCode())){
			// Hides the view, then stops background requests, then tells the listener; any other
			// key returns false and is passed on.
			PtFacade.getInstance().hidePaymentView();
			PtFacade.getInstance().stopBackgroundRequest(true);
			if (listener != null) {
				listener.onCancel();
			}
			handled = true; 
		}
		return handled;
	}

	/**
	 * Checks every entry without stopping early and returns true if any of them matches.
	 */
	private boolean isCancelKeyCode(int keyCode) {
		boolean flag = false;
	    for (int i = 0; i < cancelKeyCodes.length; i++) {
	      if (keyCode == cancelKeyCodes[i]) {
	        flag = true;
	      }
	    }
	     
	    return flag;
	}

}
