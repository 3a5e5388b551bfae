package com.talsavia.pdk.api;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.soldator.pay.PutaoPay;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PayServer;

/**
 * What the facade's tests share: the host's part (a game screen whose raw/channel the test
 * chooses), the pay server stand-in with the app's keys, and the game's outcomes.
 */
class PaySupport {
    /** The game's screen; its raw/channel holds the channel a test sets. */
    public static class GameActivity extends Activity {
        /**
         * Static so a test can choose the channel before the screen is created. It outlives the
         * test, so every test that changes it puts it back in tearDown.
         */
        static String channel = "wx_ali_yinghua";
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                resources = new Resources(getClassLoader()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        // Only raw/channel is replaced. Any other raw resource still comes from
                        // the real resources. The channel name is encoded with the platform's
                        // default charset.
                        return id == com.soldator.kingwar.R.raw.channel ? new ByteArrayInputStream(channel.getBytes())
                                : super.openRawResource(id);
                    }
                };
                // Shares the activity's own resource implementation so every other lookup behaves
                // as before. Done once, on first use.
                resources.setImpl(super.getResources().getImpl());
            }
            return resources;
        }
    }

    /** The game's listener: keeps each outcome in order. */
    static class Outcomes implements PtPurchaseListener<PtReceipt> {
        /**
         * Synchronized because outcomes may be added off the test thread while await polls the
         * list.
         */
        final List<String> list = Collections.synchronizedList(new ArrayList<String>());

        public void onSuccess(PtReceipt receipt) { list.add("success " + receipt.getUuid()); }
        public void onFailure(int code, String msg) { list.add("failure " + code + " " + msg); }
        public void onCancel() { list.add("cancel"); }
        /** What the buyer does once the order is created, before the channel is asked to pay. */
        Runnable whenReady;

        public void onReady() {
            list.add("ready");
            if (whenReady != null) {
                whenReady.run();
            }
        }

        /** Waits for the outcome after ready, and returns it. */
        String await() throws InterruptedException {
            // An outcome is anything but a lone "ready". That is either a second entry, or a first
            // entry that is not "ready", as when the order is never created.
            waitFor("an outcome", () -> list.size() > 1 || (list.size() == 1 && !list.get(0).equals("ready")));
            return list.get(list.size() - 1);
        }
    }

    static PayServer startPayServer() throws Exception {
        PayServer pay = new PayServer();
        pay.addProduct("tstd001", "60元宝", 600);
        pay.start();
        // The facade finds the pay server through this property, so it must be set before the
        // facade starts buying.
        System.setProperty("ptsdk.server", pay.url());
        // Shortens the order query loop. A test may lower times again after this call, as the
        // timeout test does.
        PayQueryTimer.period = 100;
        PayQueryTimer.times = 100;
        return pay;
    }

    static PtProduct product(String id) {
        // Prices of 600 match what the server holds for tstd001. Screens show this as 6.0 元 (600 /
        // 100).
        return new PtProduct(id, "60元宝", "60元宝", "CNY", 600, 600, 1, 1);
    }

    static void initFacade(Activity activity) {
        PtFacade.getInstance().init(activity, PutaoPay.DEVELOPER_ID, PutaoPay.clientSignKey, PutaoPay.clientVerifyKey);
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds of 50 ms, about 30 s, before the test fails. Each round first runs
        // the main looper's pending work so UI posts can land.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** The pay view of that type over the screen, or null. */
    static <T extends View> T overlay(Activity activity, Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only direct children of the content view are searched, and the first match wins.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    /** The focus cover, a sibling of its button, frames it whole. */
    static void assertFrames(View cover, View button) {
        // A zero width means the button is not laid out, and an empty rect would pass the framing
        // check trivially.
        assertTrue(button.getWidth() > 0 && cover.getLeft() <= button.getLeft() && cover.getTop() <= button.getTop()
                && cover.getRight() >= button.getRight() && cover.getBottom() >= button.getBottom());
    }

    static <T extends View> T awaitOverlay(Activity activity, Class<T> type) throws InterruptedException {
        waitFor(type.getSimpleName(), () -> overlay(activity, type) != null);
        return overlay(activity, type);
    }
}
