package com.talsavia.ptsdk.core.common;

import android.view.KeyEvent;

/**
 * Stand-in for the TV SDK core's key codes.
 */
public class GrapeCode {
    public static final int GPCODE_KEY_THUMBL = KeyEvent.KEYCODE_BUTTON_THUMBL;
}
