package com.talsavia.pdk.api;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/**
 * Loads the pay views' images by resource id.
 */
class DrawableLoader {
	public static Drawable loadDrawable(Resources resources, int id) {
		// getDrawable throws Resources.NotFoundException for an unknown id, unlike loadBitmap's
		// null.
		return resources.getDrawable(id);
	}

	/**
	 * Returns null when the resource is not an image.
	 */
	public static Bitmap loadBitmap(Resources resources, int id) {
		return BitmapFactory.decodeResource(resources, id);
	}
}
