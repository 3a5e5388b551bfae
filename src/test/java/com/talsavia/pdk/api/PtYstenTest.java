/*
 * Covers purchases on the ysten channel, with the test acting as the hall. setUp starts the pay
 * and boot servers, points ConnectPost and the default HTTPS socket factory at the boot server,
 * installs the hall package and initialises the facade, then checks that the hall was started with
 * gameId 10001. buy waits for the hall's Payment intent carrying the fee and the order;
 * hallAnswers sends the hall's result broadcast for that order and drains the main looper. The
 * tests differ in the result code and in whether the boot and pay servers report the bill paid.
 */
package com.talsavia.pdk.api;

import static com.talsavia.pdk.api.PaySupport.awaitOverlay;
import static com.talsavia.pdk.api.PaySupport.product;
import static com.talsavia.pdk.api.PaySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.welmerio.sdk.billing.utils.net.ConnectPost;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BootServer;
import standin.LogListener;
import standin.PayServer;

/**
 * Buying on the ysten channel: GameInterface bills through the game hall, whose part the test
 * plays, and the pay SDK checks the order.
 */
@RunWith(RobolectricTestRunner.class)
public class PtYstenTest {
    private final PtFacade facade = PtFacade.getInstance();
    private final PaySupport.Outcomes outcomes = new PaySupport.Outcomes();
    private PayServer pay;
    private BootServer boot;
    private LogListener logs;
    private PaySupport.GameActivity activity;

    private Intent awaitStarted() throws InterruptedException {
        // A one-element array lets the lambda store the intent, since a lambda may only capture
        // effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so successive calls see
        // successive starts.
        waitFor("the game hall", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Before
    public void setUp() throws Exception {
        pay = PaySupport.startPayServer();
        boot = new BootServer();
        boot.start();
        ConnectPost.getAllHttp = boot.bootUrl();
        // HTTPS connections then trust the boot server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(boot.clientContext().getSocketFactory());
        logs = new LogListener();
        logs.start();
        PaySupport.GameActivity.channel = "ysten";
        activity = Robolectric.setupActivity(PaySupport.GameActivity.class);
        PackageInfo hall = new PackageInfo();
        hall.packageName = "com.istv.appcenter";
        // The hall is installed before initFacade, so the SDK starts it instead of downloading it.
        shadowOf(activity.getPackageManager()).installPackage(hall);
        PaySupport.initFacade(activity);
        assertEquals(10001, awaitStarted().getIntExtra("gameId", 0));
    }

    @After
    public void tearDown() {
        PaySupport.GameActivity.channel = "wx_ali_yinghua";
        pay.stop();
        boot.stop();
        logs.stop();
    }

    /** Buys, and waits for the hall's payment screen, which bills the order's fee. */
    private void buy() throws InterruptedException {
        facade.requestPurchase(product("tstd001"), "1", 1, outcomes, false);
        Intent payment = awaitStarted();
        assertEquals("com.istv.appcenter.activity.Payment", payment.getComponent().getClassName());
        // The fee is the product's price of 600, passed on unchanged as a string.
        assertEquals("600", payment.getStringExtra("billingFee"));
        assertEquals(pay.lastOrder(), payment.getStringExtra("extStr"));
    }

    private void hallAnswers(int result, String sequenceId) {
        // The action ends with the game id 10001, and extra carries the pay server's order number.
        activity.sendBroadcast(new Intent("com.ysten.gamecenter.broadcast.10001").putExtra("result", result)
                .putExtra("extra", pay.lastOrder()).putExtra("sequenceId", sequenceId).putExtra("time", 1)
                .putExtra("interval", 1));
        // Draining the main looper runs the receiver before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBillPaidThroughTheHallCompletesThePurchase() throws Exception {
        buy();
        // Both servers report the bill paid before the hall's answer arrives.
        boot.markPaid("s1");
        pay.markPaid(pay.lastOrder());
        hallAnswers(2, "s1");
        assertEquals("success " + pay.lastOrder(), outcomes.await());
    }

    @Test
    public void theBuyerCancelsWhileTheBillIsPending() throws Exception {
        buy();
        // s2 is never marked paid on the boot server, so the bill stays pending and the notice
        // view appears.
        hallAnswers(2, "s2");
        PaymentNotifyView notice = awaitOverlay(activity, PaymentNotifyView.class);
        PaySupport.assertFrames(notice.findViewById(com.soldator.kingwar.R.id.pt_ysten_notify_cancel_bk),
                notice.findViewById(com.soldator.kingwar.R.id.pt_ysten_notify_cancel_btn));
        notice.findViewById(com.soldator.kingwar.R.id.pt_ysten_notify_cancel_btn).performClick();
        assertEquals("cancel", outcomes.await());
    }

    @Test
    public void aFailedBillCancelsThePurchase() throws Exception {
        buy();
        hallAnswers(-1, "s3");
        // A hall result of -1 ends the purchase as a cancel, not as a failure.
        assertEquals("cancel", outcomes.await());
    }
}
