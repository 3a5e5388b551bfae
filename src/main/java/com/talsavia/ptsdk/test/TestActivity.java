/*
 * A test screen built on the SDK's base activity. It shows incoming touch, generic motion and key
 * events on screen and in the log, and counts D-pad presses. Its buttons open other test
 * activities, send a menu key, and reach SDK classes by name through PTLoader reflection. The
 * static print helpers accept a TextView that may be null, so other activities can use them. The
 * view fields are set in onCreate, and the event handlers rely on that having run.
 */
package com.talsavia.ptsdk.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavia.ptsdk.activity.GrapeBaseActivity;
import com.talsavia.ptsdk.activity.MainCore;
import com.talsavia.ptsdk.i.PTLoader;
import com.soldator.kingwar.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TestActivity extends GrapeBaseActivity {
    private final static String TAG = "TestActivity";

    private TextView mTextViewInfo;
    private TextView mTextViewKeyStat;
    private TextView mTextPuTaoPackageName;

    private Button mButton;
    private Button mBtnMouseOff;
    private Button mBtnMouseON;
    private Button mBtnReportPay;
    private Button mBtnMenu;
    private Button mBtnToNativeActivity;
    private Button mBtnToOriginalActivity;
    private Button mBtnShotScreen;

    private ImageView mImageViewTest;

    /**
     * Press counts for D-pad up, down, left and right, in that order, indexed by key code minus
     * KEYCODE_DPAD_UP.
     */
    private int[] mKeyStat = new int[4];

    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        // The layout comes from the imported R class, while view ids come from
        // demo.talsavia.ptsdk.R. Each id must exist in the inflated layout, or findViewById
        // returns null and the next call on it throws.
        setContentView( R.layout.pt_payment_1080_no_yinghua_px);

        new MainCore();

        mTextViewInfo = (TextView) findViewById( demo.talsavia.ptsdk.R.id.tv_info );
        mTextViewKeyStat = (TextView) findViewById( demo.talsavia.ptsdk.R.id.tv_keystat );
        mTextPuTaoPackageName = (TextView) findViewById( demo.talsavia.ptsdk.R.id.textPackageNames );

        mImageViewTest = ( ImageView ) findViewById( demo.talsavia.ptsdk.R.id.iv_test0 );
        mImageViewTest.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                if( event.getAction() == MotionEvent.ACTION_DOWN ){
                    Toast.makeText( TestActivity.this, "Image is clicked", Toast.LENGTH_SHORT ).show();
                }
                // Returning true consumes every touch on the image; only ACTION_DOWN shows a
                // toast, and later events of the same gesture are swallowed.
                return true;
            }
        } );

        mButton = (Button) findViewById( demo.talsavia.ptsdk.R.id.btn_test0 );
        mButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity( new Intent( TestActivity.this, TestActivity2.class ) );
            }
        } );

        mBtnToNativeActivity = ( Button ) findViewById( demo.talsavia.ptsdk.R.id.btn_toNative );
        mBtnToNativeActivity.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity( new Intent( TestActivity.this, TestNativeActivity.class ) );
            }
        } );

        mBtnToOriginalActivity = ( Button ) findViewById( demo.talsavia.ptsdk.R.id.btn_toOriginal );
        mBtnToOriginalActivity.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v ) {
                startActivity( new Intent( TestActivity.this, TestOriginalActivity.class ) );
            }
        } );

        mBtnShotScreen = ( Button ) findViewById( demo.talsavia.ptsdk.R.id.btn_ShotScreen );
        mBtnShotScreen.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v ) {
                // Reads two static fields by class and field name: an integer code, which is
                // logged, and the current activity, whose files directory path is shown in a
                // toast. The casts expect an Integer and an Activity; a null value fails on
                // unboxing or on getFilesDir.
                Field fld = PTLoader.getField("com.talsavia.ptsdk.core.common.GrapeCode", "GPCODE_KEY_THUMBL");
                int i = (Integer)PTLoader.callField(null, fld);
                Log.e("grapeCodeKeyThumbl", "-" + i );

                fld = PTLoader.getField("com.talsavia.ptsdk.core.common.GlobalData", "mCurActivity");
                Activity act = (Activity) PTLoader.callField(null, fld);
                String strPath = act.getFilesDir().getAbsolutePath( );
                Toast.makeText(TestActivity.this, strPath, Toast.LENGTH_LONG).show();
            }
        } );

        mBtnMouseOff = ( Button ) findViewById( demo.talsavia.ptsdk.R.id.btn_mouse_off );
        mBtnMouseOff.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v ) {
            }
        } );

        mBtnMouseON = (Button) findViewById( demo.talsavia.ptsdk.R.id.btn_mouse_on );
        mBtnMouseON.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v ) {
            }
        } );

        mBtnReportPay = (Button) findViewById( demo.talsavia.ptsdk.R.id.btn_report_pay );
        mBtnReportPay.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick( View v ) {
                // Sends the fixed test values 1, 2 and 3 as sdkPlatform, rmbAmount and vpsAmount.
                countlyReportPay( 1, 2, 3 );
            }
        } );

        mBtnMenu = (Button) findViewById( demo.talsavia.ptsdk.R.id.btn_menu );
        mBtnMenu.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Only an ACTION_UP menu event is dispatched, with no matching down event, so
                // handlers see a key release on its own.
                dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU ) );
            }
        } );
    }

    @Override
    public void onResume( ){
        super.onResume( );
    }

    @Override
    public void onPause( ){
        super.onPause( );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        printMotionEventLog( TAG, event, mTextViewInfo );
        return super.onTouchEvent( event );
    }

    @Override
    public boolean onGenericMotionEvent( MotionEvent event ){
        printGenericMotionEventLog( TAG, event, mTextViewInfo );
        return super.onGenericMotionEvent( event );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ){
        printKeyEventLog( TAG, event, mTextViewInfo );
        // Example: KEYCODE_DPAD_LEFT is 21 and KEYCODE_DPAD_UP is 19, so dpad is 2 and the left
        // counter goes up. Any other key gives a value outside 0..3 and is only logged.
        int dpad = keyCode - KeyEvent.KEYCODE_DPAD_UP; // up, down, left, right are consecutive codes
        if( dpad >= 0 && dpad < mKeyStat.length ){
            mKeyStat[ dpad ]++;
            printDpadStat( );
        }
        // Returns true for every key, so the superclass onKeyDown is never called from here.
        return true;
    }

    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event ) {
        printKeyEventLog(TAG, event, mTextViewInfo);
        return true;
    }

    /**
     * Rewrites the whole statistics text from all four counters each time one of them changes.
     */
    private void printDpadStat( ) {
        StringBuffer sb = new StringBuffer();
        sb.append( "Dpad Up: " + mKeyStat[ 0 ] + "\n" );
        sb.append( "Dpad Down: " + mKeyStat[ 1 ] + "\n" );
        sb.append( "Dpad Left: " + mKeyStat[ 2 ] + "\n" );
        sb.append( "Dpad Right: " + mKeyStat[ 3 ] + "\n" );
        mTextViewKeyStat.setText( sb.toString() );
    }

    private void print7( ) {

    }

    public static boolean isTrue( ) { return true; };

    /**
     * Builds one text block from the device id and source, then x, y and pressure for each pointer
     * index from 0 to getPointerCount() - 1, then the action index and masked action. It logs the
     * block at info level and shows it in v when v is not null.
     */
    public static void printMotionEventLog( String tag, android.view.MotionEvent event, TextView v ){
        int cnt = event.getPointerCount( );
        StringBuffer infomation = new StringBuffer( );
        infomation.append( "Receive Motion: DeviceId=" + event.getDeviceId( ) +
                "src=" + event.getSource( ) + " ---------------\n" );

        for( int i = 0; i<cnt; i++ ){
            int id = event.getPointerId( i );
            infomation.append( "Index=" + i + ", id=" + id +
                    ", x=" + event.getX( i ) +
                    ", y=" + event.getY( i ) +
                    ", pressure=" + event.getPressure( i ) + "\n" );
        }
        infomation.append( "Ext: index=" + event.getActionIndex( ) +
                ", action=" + event.getActionMasked( ) +
                "\n-------------------------------\n" );
        Log.i( tag, infomation.toString( ) );
        if( v != null ){
            v.setText( infomation );
        }
    }

    /**
     * Logs device id, source, tool type and action, then eight joystick axes read from pointer 0,
     * all at verbose level; the TextView only gets a fixed marker. The event must hold at least
     * one pointer, since index 0 is always read.
     */
    public static void printGenericMotionEventLog( String tag, MotionEvent ev, TextView v ){
        MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
        ev.getPointerProperties(0, pp);

        Log.v(tag, "devid:" + ev.getDeviceId()
                + ", src:" + ev.getSource()
                + ", ToolType:" + pp.toolType
                + ", Action:" + ev.getAction()
        );

        Log.v(tag, "Pointer Count:" + ev.getPointerCount());
        Log.v(tag, "[" + ev.getDeviceId() + "][" + "X" + "]:" + ev.getAxisValue(MotionEvent.AXIS_X) + "|" + ev.getAction());
        Log.v(tag, "[" + ev.getDeviceId() + "][" + "Y" + "]:" + ev.getAxisValue(MotionEvent.AXIS_Y) + "|" + ev.getAction());
        Log.v(tag, "[" + ev.getDeviceId() + "][" + "Z" + "]:" + ev.getAxisValue(MotionEvent.AXIS_Z) + "|" + ev.getAction());
        Log.v(tag, "[" + ev.getDeviceId() + "][" + "RZ" + "]:" + ev.getAxisValue(MotionEvent.AXIS_RZ) + "|" + ev.getAction());
        Log.v(tag, "[" + ev.getDeviceId() + "][" + "HATX" + "]:" + ev.getAxisValue(MotionEvent.AXIS_HAT_X) + "|" + ev.getAction());
        Log.v(tag, "[" + ev.getDeviceId() + "][" + "HATY" + "]:" + ev.getAxisValue(MotionEvent.AXIS_HAT_Y) + "|" + ev.getAction());
        Log.v(tag, "[" + ev.getDeviceId() + "][" + "LTRIGGER" + "]:" + ev.getAxisValue(MotionEvent.AXIS_LTRIGGER) + "|" + ev.getAction());
        Log.v(tag, "[" + ev.getDeviceId() + "][" + "RTRIGGER" + "]:" + ev.getAxisValue(MotionEvent.AXIS_RTRIGGER) + "|" + ev.getAction());
        if( v != null ){
            v.setText( "---GenericMotionEvent---" );
        }

    }

    public static void printKeyEventLog( String tag, KeyEvent event, TextView v ) {
        // Also logs the value from mapKey, so every key event triggers a reflective call into the
        // SDK.
        Log.e("@@@@#####", "" + mapKey(event));

        String infomation = "Receive Key: DeviceID=" + event.getDeviceId() +
            ", source=" + event.getSource() +
            ", KeyCode=" + event.getKeyCode() +
            ", ScanCode=" + event.getScanCode() +
            ", Action=" + event.getAction();

        Log.i( tag, infomation);

        if( v != null ) {
            v.setText( infomation );
        }
    }

    /**
     * Finds the static getInstance method and mapKeySmartly(KeyEvent) by name, gets the instance
     * with a null target, then invokes mapKeySmartly on it. The result is cast to Integer and
     * unboxed, so a null return fails here.
     */
    private static int mapKey( KeyEvent event ) {
        Method method = PTLoader.getMethod("com.talsavia.ptsdk.core.device.InputDeviceManager", "mapKeySmartly",
                PTLoader.getClass("android.view.KeyEvent"));

        Method getInstance = PTLoader.getMethod("com.talsavia.ptsdk.core.device.InputDeviceManager", "getInstance", null);

        Object instance = PTLoader.callMethod(null, getInstance, null);

        int ret = (Integer)PTLoader.callMethod(instance, method, event);

        return ret;
    }

    /**
     * relativePath is appended with no separator, so it needs a leading one unless the stored base
     * path already ends in one.
     */
    private static String getDataPaths( String relativePath ) {
        Field fld = PTLoader.getField("com.talsavia.ptsdk.core.common.GlobalData", "mGameDataPath");
        Object obj_path = PTLoader.callField(null, fld);
        return ((String)obj_path) + relativePath;
    }

    /**
     * Calls the static reportPay(int, int, int) found by name, passing the three values unchanged
     * and ignoring any return value.
     */
    private static void countlyReportPay( int sdkPlatform, int rmbAmount, int vpsAmount ) {
        Method method = PTLoader.getMethod("com.talsavia.ptsdk.analyser.StatisticsAnalysis",
            "reportPay", int.class, int.class, int.class );

        PTLoader.callMethod(null, method,
                sdkPlatform,
                rmbAmount,
                vpsAmount);
    }
}
