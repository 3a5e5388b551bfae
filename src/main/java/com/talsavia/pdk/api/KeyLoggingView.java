/*
 * View that writes each key-down code to the Android log under tag "101". It then leaves handling
 * to the default View behaviour and passes that return value through.
 */
package com.talsavia.pdk.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

@SuppressLint("NewApi")
class KeyLoggingView extends View implements KeyEvent.Callback {
    KeyLoggingView(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("101",".............keyCode..."+keyCode);
        return super.onKeyDown(keyCode, event);
    }
}
