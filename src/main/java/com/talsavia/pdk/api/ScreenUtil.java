/*
 * Computes the ratio of screen height to a 1080-pixel design once and caches it for later calls.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.util.DisplayMetrics;

class ScreenUtil {
  private static float screenRatio = 0;
  private static final String TAG = ScreenUtil.class.getSimpleName();
 
  /**
   * Zero marks the cache as empty. A screen 720 pixels high gives 720/1080 ≈ 0.667, which is then
   * returned on every later call, whatever Context is passed.
   */
  public static float getScreenRatio(Context context) {
    float ratio = 0;
    if (0 != screenRatio) {
      ratio = screenRatio;
    } else {
      DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
      int screen_x = displayMetrics.widthPixels;
      int screen_y = displayMetrics.heightPixels;
      screenRatio = screen_y / 1080f;
      ratio = screenRatio;
      PtLog.logWithTag("unicom",
          " getScreenRatio .....screenRatio:" + screenRatio + " screen_x:" + screen_x + " screen_y:" + screen_y);
    }
    return ratio;
  }

}
