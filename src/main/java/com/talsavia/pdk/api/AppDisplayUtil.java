/*
 * Android helpers that read this app's icon and label from the package manager and sort the
 * default display into a height tier. The icon and name lookups return null when the app's own
 * package can't be resolved.
 */
package com.talsavia.pdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

class AppDisplayUtil {
    public static Drawable getAppIcon(Context context) {
        PackageManager pm = null;
        ApplicationInfo app = null;

        try
        {
            pm = context.getPackageManager();
            // Flags 0 requests no extra metadata. A NameNotFoundException leaves app null, so the
            // method returns null.
            app = pm.getApplicationInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e) { }

        Drawable icon = null;
        if (pm != null && app != null) {
            icon = pm.getApplicationIcon(app);
        }

        return icon;
    }

    public static String getAppName(Context context) {
        PackageManager pm = null;
        ApplicationInfo app = null;

        try
        {
            pm = context.getPackageManager();
            app = pm.getApplicationInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e) { }

        String appName = null;
        if (pm != null && app != null) {
            appName = (String) pm.getApplicationLabel(app);
        }

        return appName;
    }

    // 按屏幕高度分档：1 为 1080 档，2 为 720 档，3 为其他；activity 为空时返回 0
    public static int getScreenType(Activity activity) {
        int ret = 0;

        if (activity != null) {
            Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            int preHeight = display.getHeight();
            int preWidth = display.getWidth();

            // Tier 1 covers heights 901 to 1080 (nearer 1080 than 720) and any height above 1080.
            // Tier 2 covers 631 to 720, and every other height, e.g. 800 or 600, is tier 3. Trace
            // 900: 1080-900=180 is not less than 900-720=180, so it falls through to tier 3.
            if (isInRange(1080, 720, preHeight) && isNearerToUpper(1080, 720, preHeight))
                ret = 1;
            else if (preHeight > 1080 )
                ret = 1;
            else if (isInRange(720, 540, preHeight) && isNearerToUpper(720, 540, preHeight))
                ret = 2;
            else
                ret = 3;

            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
        }

        return ret;
    }

    private static boolean isInRange(int upper, int lower, int value) {
      return upper >= value && lower <= value;
    }

    private static boolean isNearerToUpper(int upper, int lower, int value) {
      // The comparison is strict, so a value exactly midway counts as nearer the lower bound.
      return upper - value < value - lower;
    }
}
