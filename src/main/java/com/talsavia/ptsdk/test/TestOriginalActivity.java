/*
 * A test screen that logs input events and shows them in TextViews. Touch and generic motion
 * events are logged and then passed to the Activity defaults, while key presses and releases are
 * logged and consumed. D-pad key-downs are counted and shown in a second TextView, and a button
 * opens TestActivity. The static print helpers take a tag and an optional TextView so other
 * classes can reuse them, and key logging also asks an input manager for a mapped key code through
 * PTLoader reflection.
 */
package com.talsavia.ptsdk.test;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavia.ptsdk.activity.GrapeBaseOriginalActivity;
import com.talsavia.ptsdk.i.PTLoader;
import com.soldator.kingwar.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TestOriginalActivity extends GrapeBaseOriginalActivity
{
	private static final String TAG = "TestOriginalActivity";
	private ImageView mImageViewTest;//测试用View
	private Button mButton;
	private TextView mTextViewInfo, mTextViewKeyStat;//用于显示消息的一个TextView
	private TextView mTextPuTaoPackageName;
	/**
	 * Key-down counts of the four D-pad directions, in the order Up, Down, Left, Right, as
	 * printed by printDpadStat. Index order must match that method.
	 */
	private int mKeyStat[] = new int[4];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pt_payment_480_no_yinghua_px);   
		// The layout comes from this app's R, but the view ids come from demo.talsavia.ptsdk.R, so
		// both resource sets must define matching ids or findViewById returns null.
		mTextViewInfo = (TextView)findViewById(demo.talsavia.ptsdk.R.id.tv_info);
		mTextViewKeyStat = (TextView)findViewById(demo.talsavia.ptsdk.R.id.tv_keystat);
		
		mTextPuTaoPackageName = (TextView) findViewById(demo.talsavia.ptsdk.R.id.textPackageNames);
		
		// The button's only action is opening TestActivity on top of this screen.
		mButton = (Button)findViewById(demo.talsavia.ptsdk.R.id.btn_mouse);
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(TestOriginalActivity.this, TestActivity.class));
			}
		});
	}
	
	@Override
	public void onResume(){ 
		super.onResume(); 
	} 
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Logs first, then lets the Activity default decide the return value.
		printMotionEventLog(TAG, event, mTextViewInfo);
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		printGenericMotionEventLog(TAG, event, mTextViewInfo);
		return super.onGenericMotionEvent(event);
	}
	
	/**
	 * Super is never called and true is returned for every key, so default Activity key handling,
	 * including Back, does not run here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		printKeyEventLog(TAG, event, mTextViewInfo);
		int dpad = keyCode - KeyEvent.KEYCODE_DPAD_UP; // up, down, left, right are consecutive codes
		// Example: KEYCODE_DPAD_LEFT (21) minus KEYCODE_DPAD_UP (19) gives 2 and increments
		// mKeyStat[2]. KEYCODE_DPAD_CENTER (23) gives 4 and is skipped by the upper bound, and
		// codes below 19 go negative and are skipped.
		if(dpad >= 0 && dpad < mKeyStat.length)
		{
			mKeyStat[dpad]++;
			printDpadStat();
		}
		return true; //keep get down event
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		printKeyEventLog(TAG, event, mTextViewInfo);
		return true;
	}
	
	/**
	 * Rebuilds all four lines on each call and replaces the whole text of the key-stat view.
	 */
	private void printDpadStat()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Dpad Up: " + mKeyStat[0] + "\n");
		sb.append("Dpad Down: " + mKeyStat[1] + "\n");
		sb.append("Dpad Left: " + mKeyStat[2] + "\n");
		sb.append("Dpad Right: " + mKeyStat[3] + "\n");
		mTextViewKeyStat.setText(sb.toString());
	}
	
	private void print7()
	{
	}
	
	public static boolean isTrue()
	{
		return true;
	}
	
	/**
	 * Writes one line per pointer, pairing its index in this event with its pointer id, which
	 * stays the same for that pointer across events. For example, two touching fingers give lines
	 * Index=0 and Index=1. A non-null TextView gets the same text that is logged.
	 */
	public static void printMotionEventLog(String tag, MotionEvent event, TextView v)
	{
		int count = event.getPointerCount();
		
		StringBuffer info = new StringBuffer();
		info.append("Receive Motion: DeviceId=" + event.getDeviceId() + "src=" + event.getSource() + " ---------------\n");
		
		for(int i=0; i<count; i++){
			int id = event.getPointerId(i);
			info.append("Index=" + i + ", id=" + id + ", x=" + event.getX(i) + ", y=" + event.getY(i) + ", pressure=" + event.getPressure(i) + "\n");
		}
		
		// getActionIndex tells which pointer a pointer-down or pointer-up action refers to, and
		// getActionMasked strips that index from the action.
		info.append("Ext: index=" + event.getActionIndex() + ", action=" + event.getActionMasked() + "\n-------------------------------\n");
		Log.i(tag, info.toString());
		if(v != null)
		{
			v.setText(info);
		}
	}
	
	public static void printGenericMotionEventLog(String tag, MotionEvent ev, TextView v)
	{
		// Reads the tool type from pointer 0 only, and getAxisValue without an index also reports
		// pointer 0.
		MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        ev.getPointerProperties(0, p);
        Log.v(tag, "devid:" + ev.getDeviceId() + ", src:" + ev.getSource() + ", ToolType:" + p.toolType + ", Action:" + ev.getAction());
        Log.v(tag, "Pointer Count:" + ev.getPointerCount());
        Log.v(tag, "[" + ev.getDeviceId() + "][X]:" + ev.getAxisValue(MotionEvent.AXIS_X) + "|" + ev.getAction());
        Log.v(tag, "[" + ev.getDeviceId() + "][Y]:" + ev.getAxisValue(MotionEvent.AXIS_Y) + "|" + ev.getAction());
        Log.v(tag, "[" + ev.getDeviceId() + "][Z]:" + ev.getAxisValue(MotionEvent.AXIS_Z) + "|" + ev.getAction());
        Log.v(tag, "[" + ev.getDeviceId() + "][RZ]:" + ev.getAxisValue(MotionEvent.AXIS_RZ) + "|" + ev.getAction());
        Log.v(tag, "[" + ev.getDeviceId() + "][HATX]:" + ev.getAxisValue(MotionEvent.AXIS_HAT_X) + "|" + ev.getAction());
        Log.v(tag, "[" + ev.getDeviceId() + "][HATY]:" + ev.getAxisValue(MotionEvent.AXIS_HAT_Y) + "|" + ev.getAction());
        Log.v(tag, "[" + ev.getDeviceId() + "][LTRIGGER]:" + ev.getAxisValue(MotionEvent.AXIS_LTRIGGER) + "|" + ev.getAction());
        Log.v(tag, "[" + ev.getDeviceId() + "][RTRIGGER]:" + ev.getAxisValue(MotionEvent.AXIS_RTRIGGER) + "|" + ev.getAction());
		// Axis details go only to the verbose log, and the view just gets a fixed marker.
		if(v != null)
		{
			v.setText("---GenericMotionEvent---");
		}
	}
	
	public static void printKeyEventLog(String tag, KeyEvent event, TextView v)
	{
		// Logs the mapped key code from mapKey under a fixed tag before the readable summary.
		Log.e("@@@@#####", "" + mapKey(event));
		String info = "Receive Key: DeviceID=" + event.getDeviceId() + ", source=" + event.getSource() + ", KeyCode=" + event.getKeyCode() + ", ScanCode=" + event.getScanCode() + ", Action=" + event.getAction(); 
		Log.i(tag, info);
		if(v != null)
		{
			v.setText(info);
		}
	}

	// Looks up InputDeviceManager.getInstance().mapKeySmartly(event) by reflection
	private static int mapKey(KeyEvent event)
	{
		// Both methods are looked up again on every key event, and nothing is cached.
		Method methodMapKeySmartly = PTLoader.getMethod("com.talsavia.ptsdk.core.device.InputDeviceManager", "mapKeySmartly", PTLoader.getClass("android.view.KeyEvent"));
		Method methodGetInstance = PTLoader.getMethod("com.talsavia.ptsdk.core.device.InputDeviceManager", "getInstance", null);
		Object objInstance = PTLoader.callMethod(null, methodGetInstance, null);
		int outEvent = (Integer)PTLoader.callMethod(objInstance, methodMapKeySmartly, event);
		return outEvent;
	}
	
	/**
	 * Reads the static field mGameDataPath with a null target and appends path without adding a
	 * separator. So a base ending in /game and a path of /save.dat give .../game/save.dat.
	 */
	private static String getDataPaths(String path)
	{
		Field fieldGameDataPath = PTLoader.getField("com.talsavia.ptsdk.core.common.GlobalData", "mGameDataPath");
		Object gameDataPath = PTLoader.callField(null, fieldGameDataPath);
		return (String)gameDataPath + path;
	}
}
