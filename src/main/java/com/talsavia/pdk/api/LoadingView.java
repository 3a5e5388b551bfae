/*
 * Draws one frame of a loading animation over a full-display background image. A caller picks the
 * frame with setFrameIndex and must trigger a redraw itself, because the setter only stores the
 * index. onDraw maps indexes 0 to 6 onto six named drawables, with 6 reusing the first. Any other
 * index, or a frame that fails to load, draws nothing at all.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Display;
import android.view.View;

import java.io.InputStream;

class LoadingView extends View {
	private boolean animating = true;

	private InputStream stream = null;
	private String pendingName = null;
	private Display display;
	private Paint paint;
	private int designWidth = 960;
	private int designHeight = 540;
	private Context context;
	private int frameIndex = 0;
	private Matrix matrix = null;
	private Resources resources;
	private int loadingType;
	public LoadingView(Context context, Display display, int loadingType) {
		super(context);
		this.context = context;
		this.display = display;
		this.loadingType = loadingType;
		this.resources = this.context.getResources();
	}

	public void setFrameIndex(int index) {
		frameIndex = index;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint = new Paint();
		matrix = new Matrix();
		paint.setAntiAlias(true);
		context.getResources();

		Bitmap bitmap = null;
		if(0 == frameIndex || 6 == frameIndex){
			bitmap = loadBitmap("pt_payment_loading_l1");
		}else if(1 == frameIndex){
			bitmap = loadBitmap("pt_payment_loading_l2");
		}else if(2 == frameIndex){
			bitmap = loadBitmap("pt_payment_loading_l3");
		}else if(3 == frameIndex){
			bitmap = loadBitmap("pt_payment_loading_l4");
		}else if(4 == frameIndex){
			bitmap = loadBitmap("pt_payment_loading_l5");
		}else if(5 == frameIndex){
			bitmap = loadBitmap("pt_payment_loading_l6");
		}
		paint.setTextAlign(Paint.Align.CENTER);

		if (null != bitmap) {
			int picheight = bitmap.getHeight();
			int picwidth = bitmap.getWidth();

			// Sizes come from the Display passed in, not from this view's bounds, so the centring
			// below is relative to the display.
			int height = display.getHeight();
			int width = display.getWidth();
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.CENTER);
			RectF rect = new RectF(0, 0, width, height);
			// The background is decoded from resources on every draw and stretched over the whole
			// display rectangle, whatever its own aspect.
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("pt_payment_loading_bk", "drawable", context.getPackageName())), null, rect, null);
			paint.setAlpha(255);
			// Centres the frame on the display: a 200×100 frame on a 1280×720 display lands at
			// (540, 310); integer division drops the half pixel when the difference is odd.
			canvas.drawBitmap(bitmap, (width - picwidth) / 2,
					(height - picheight) / 2, paint);
		}
	}

	/**
	 * Resolves the drawable name to an id within the app's package and hands that id to
	 * DrawableLoader.
	 */
	private Bitmap loadBitmap(String bitmap) {
		if(null == resources){
			resources = context.getResources();
		}
		return DrawableLoader.loadBitmap(context.getResources(), context.getResources().getIdentifier(bitmap, "drawable", context.getPackageName()));
	}
}
