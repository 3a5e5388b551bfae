package com.talsavia.ptsdk.core.common;

import android.app.Activity;

/**
 * Stand-in for the TV SDK core's shared state, read by name through PTLoader.
 */
public class GlobalData {
    public static Activity mCurActivity;
    public static String mGameDataPath;
}
