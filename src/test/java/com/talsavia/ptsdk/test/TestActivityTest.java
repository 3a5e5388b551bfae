/*
 * Checks the demo app's screens under Robolectric. The launcher intent must open TestActivity, and
 * every view of TestActivity and TestOriginalActivity must show whole both on the default
 * configuration and on a TV-like qualifier set. Both screens must report key, touch and generic
 * motion events in their tv_info text and count D-pad key-downs. The buttons must start the other
 * screens, and the SDK buttons must produce a toast, a log line and a menu key event. Helpers read
 * tv_info, the last log message of a tag, and the class of the next activity that was started.
 */
package com.talsavia.ptsdk.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private static String info(Activity activity) {
        return ((TextView) activity.findViewById(demo.talsavia.ptsdk.R.id.tv_info)).getText().toString();
    }

    private static String lastLog(String tag) {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // With no log for the tag, get(-1) throws IndexOutOfBoundsException, so callers must
        // expect at least one log.
        return logs.get(logs.size() - 1).msg;
    }

    private static Class<?> clickAndGetStarted(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // The click must start an activity; with none started the intent is null and classOf
        // fails.
        return classOf(shadowOf(activity).getNextStartedActivity());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Loading the class lets the tests compare class objects rather than names.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void appStartsOnTheTestScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so this checks which screen the app
        // opens on.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(TestActivity.class, classOf(launch));
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, launch).setup().get();
        assertEquals("Report pay", ((TextView) activity.findViewById(demo.talsavia.ptsdk.R.id.btn_report_pay)).getText());
    }

    @Test
    public void everyViewShowsWholeOnATvAndOnTheDefaultScreen() {
        // An empty string selects the default qualifiers; the second set is a 960 by 540 dp
        // landscape screen at xhdpi density.
        for (String screen : new String[] { "", "w960dp-h540dp-land-xhdpi" }) {
            // Set before each setupActivity, so the screens are built and laid out under these
            // qualifiers.
            RuntimeEnvironment.setQualifiers(screen);
            assertShowsWhole(Robolectric.setupActivity(TestActivity.class).findViewById(android.R.id.content));
            assertShowsWhole(Robolectric.setupActivity(TestOriginalActivity.class).findViewById(android.R.id.content));
        }
    }

    /** The view shows at full size, not cut by the screen nor squeezed below the height it asks for, and so do its children. */
    private static void assertShowsWhole(View view) {
        // Views with an id are named by their resource entry in failure messages.
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        Rect visible = new Rect();
        // getGlobalVisibleRect is false when nothing is visible, and a visible rect smaller than
        // the view means it is clipped.
        assertTrue(name, view.getGlobalVisibleRect(visible) && visible.width() == view.getWidth() && visible.height() == view.getHeight());
        int height = view.getHeight();
        // Measuring with the laid-out width and an unspecified height gives the height the view
        // wants; a TextView laid out 40 px tall that wants 60 px fails.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(name + " " + height, view.getMeasuredHeight() <= height);
        if (view instanceof ViewGroup) {
            // Recursion applies the same check to every view in the tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertShowsWhole(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void bothScreensShowTheirInputEvents() {
        for (Class<? extends Activity> screen : java.util.Arrays.asList(TestActivity.class, TestOriginalActivity.class)) {
            Activity activity = Robolectric.setupActivity(screen);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
            // The KeyEvent constructor leaves the scan code at 0, and action 0 is ACTION_DOWN.
            assertTrue(info(activity), info(activity).contains("KeyCode=" + KeyEvent.KEYCODE_BUTTON_A + ", ScanCode=0, Action=0"));
            // The gamepad's A reaches the TV SDK core's mapper as the D-pad centre.
            assertEquals(String.valueOf(KeyEvent.KEYCODE_DPAD_CENTER), lastLog("@@@@#####"));

            // Key-downs of up, down, left and right are counted, 1 to 4 of each; key-ups are not.
            for (int direction = 0; direction < 4; direction++) {
                // The inner loop runs direction + 1 times, giving 1 to 4 presses; adding direction
                // to KEYCODE_DPAD_UP steps through Android's consecutive codes 19 to 22 for up,
                // down, left and right.
                for (int n = 0; n <= direction; n++) {
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP + direction));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP + direction));
                }
            }
            TextView keyStat = activity.findViewById(demo.talsavia.ptsdk.R.id.tv_keystat);
            assertEquals("Dpad Up: 1\nDpad Down: 2\nDpad Left: 3\nDpad Right: 4\n", keyStat.getText().toString());

            long now = SystemClock.uptimeMillis();
            // The screen reports the raw coordinates, including a y of 3000.
            MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 3000f, 0);
            activity.dispatchTouchEvent(touch);
            assertTrue(info(activity), info(activity).startsWith("Receive Motion:"));
            assertTrue(info(activity), info(activity).contains("x=5.0, y=3000.0"));

            MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
            MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
            fingers[0].id = 0;
            fingers[1].id = 8;
            at[0].pressure = 0.25f;
            at[1].pressure = 0.875f;
            // Two pointers with ids 0 and 8; their coordinates stay at 0, and the pressures 0.25
            // and 0.875 are exact in float, so they print as written.
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1f, 1f, 0, 0, 0, 0));
            assertTrue(info(activity), info(activity).contains("Index=0, id=0, x=0.0, y=0.0, pressure=0.25\n"));
            assertTrue(info(activity), info(activity).contains("Index=1, id=8, x=0.0, y=0.0, pressure=0.875\n"));

            MotionEvent stick = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0.5f, 0.5f, 0);
            // With a joystick source the event goes through dispatchGenericMotionEvent, and
            // tv_info is replaced, not appended to.
            stick.setSource(InputDevice.SOURCE_JOYSTICK);
            activity.dispatchGenericMotionEvent(stick);
            assertEquals("---GenericMotionEvent---", info(activity));
        }
    }

    @Test
    public void buttonsOpenTheOtherScreens() {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        // Each click's intent is taken from the queue in order, so each assertion sees only the
        // screen its own button started.
        assertEquals(TestActivity2.class, clickAndGetStarted(activity, demo.talsavia.ptsdk.R.id.btn_test0));
        assertEquals(TestNativeActivity.class, clickAndGetStarted(activity, demo.talsavia.ptsdk.R.id.btn_toNative));
        assertEquals(TestOriginalActivity.class, clickAndGetStarted(activity, demo.talsavia.ptsdk.R.id.btn_toOriginal));

        TestOriginalActivity original = Robolectric.setupActivity(TestOriginalActivity.class);
        assertEquals(TestActivity.class, clickAndGetStarted(original, demo.talsavia.ptsdk.R.id.btn_mouse));

        TestNativeActivity nativeScreen = Robolectric.setupActivity(TestNativeActivity.class);
        // This screen reports a key-up, where the other screens were fed key-downs.
        nativeScreen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(info(nativeScreen), info(nativeScreen).contains("KeyCode=" + KeyEvent.KEYCODE_DPAD_UP));
    }

    @Test
    public void sdkButtonsReachTheTvSdkCore() {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);

        activity.findViewById(demo.talsavia.ptsdk.R.id.btn_ShotScreen).performClick();
        // The screenshot button shows the app's files directory path in a toast.
        assertEquals(activity.getFilesDir().getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        activity.findViewById(demo.talsavia.ptsdk.R.id.btn_report_pay).performClick();
        assertEquals("reportPay sdkPlatform=1 rmbAmount=2 vpsAmount=3", lastLog("StatisticsAnalysis"));

        activity.findViewById(demo.talsavia.ptsdk.R.id.btn_menu).performClick();
        // The menu button results in a menu key-up, which the screen reports like any other key.
        assertTrue(info(activity), info(activity).contains("KeyCode=" + KeyEvent.KEYCODE_MENU + ", ScanCode=0, Action=" + KeyEvent.ACTION_UP));
    }
}
