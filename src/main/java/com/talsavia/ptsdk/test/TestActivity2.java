/*
 * Input-logging test screen: each handler logs first and then returns the base class's result, so
 * logging never consumes an event. It uses a pay layout and takes the view id from another R
 * class.
 */
package com.talsavia.ptsdk.test;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talsavia.ptsdk.activity.GrapeBaseActivity;
import com.soldator.kingwar.R;

/**
 * Second test screen: shows the last input event in tv_info through TestActivity's print helpers.
 */
public class TestActivity2 extends GrapeBaseActivity {
    /**
     * Taken from the runtime class, so TestNativeActivity logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    private TextView mTextViewInfo;

    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        setContentView( R.layout.pt_payment_480_no_yinghua_px );
        // The id comes from a different R class than the layout; findViewById gives null if the
        // layout lacks that view.
        mTextViewInfo = (TextView) findViewById( demo.talsavia.ptsdk.R.id.tv_info );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        TestActivity.printMotionEventLog( TAG, event, mTextViewInfo );
        return super.onTouchEvent( event );
    }

    @Override
    public boolean onGenericMotionEvent( MotionEvent event ){
        TestActivity.printGenericMotionEventLog( TAG, event, mTextViewInfo );
        return super.onGenericMotionEvent( event );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ){
        // Both key down and key up call the helper, so each press is printed twice.
        TestActivity.printKeyEventLog( TAG, event, mTextViewInfo );
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event ) {
        TestActivity.printKeyEventLog( TAG, event, mTextViewInfo );
        return super.onKeyUp( keyCode, event );
    }
}
