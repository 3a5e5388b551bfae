/*
 * Exercises the pay facade while leaving GameActivity's channel unchanged, with PayManager
 * shadowed so that ShadowPayManager.results collects what the SDK reports back to the game engine.
 * Two tests go through PayManager.pay; the others call requestPurchase directly with an Outcomes
 * listener. Each test then drives the pay server (ready, paid, or the key it signs with) and waits
 * either for a pay view over the content view or for the listener's last outcome. All tests share
 * the facade singleton and the static PayQueryTimer settings, which startPayServer sets again
 * before each test.
 */
package com.talsavia.pdk.api;

import static com.talsavia.pdk.api.PaySupport.awaitOverlay;
import static com.talsavia.pdk.api.PaySupport.overlay;
import static com.talsavia.pdk.api.PaySupport.product;
import static com.talsavia.pdk.api.PaySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.soldator.pay.PayManager;
import com.soldator.pay.ShadowPayManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.PayServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPayManager.class, instrumentedPackages = "com.soldator.pay")
public class PtFacadeTest {
    private final PtFacade facade = PtFacade.getInstance();
    private final PaySupport.Outcomes outcomes = new PaySupport.Outcomes();
    private PayServer pay;
    private PaySupport.GameActivity activity;

    @Before
    public void setUp() throws Exception {
        pay = PaySupport.startPayServer();
        // The list is static, so it is cleared to keep notices from earlier tests out of the
        // assertions.
        ShadowPayManager.results.clear();
        activity = Robolectric.setupActivity(PaySupport.GameActivity.class);
    }

    @After
    public void tearDown() {
        pay.stop();
    }

    @Test
    public void theGameBuysWithAQrCode() throws Exception {
        PayManager.init(activity);
        PayManager.pay(PayManager.kTypeCharge60);
        PaymentQrView qr = awaitOverlay(activity, PaymentQrView.class);
        Bitmap screen = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        // Draws the QR view onto a 1920 by 1080 bitmap, so a full draw of it has to run without
        // throwing.
        qr.draw(new Canvas(screen));

        // The wait view appears only after the order is marked ready, and the order is marked paid
        // only after that view is up.
        pay.markReady(pay.lastOrder());
        awaitOverlay(activity, PayWaitView.class);
        pay.markPaid(pay.lastOrder());
        waitFor("the engine's notice", () -> !ShadowPayManager.results.isEmpty());
        // Differs from the back-key notice only in its first field.
        assertEquals(Arrays.asList("2 1 5"), ShadowPayManager.results);
        waitFor("the pay views to go", () -> overlay(activity, PaymentQrView.class) == null
                && overlay(activity, PayWaitView.class) == null);
        assertTrue(SdkStateHolder.getInstance().isEnabled());
    }

    @Test
    public void theBackKeyCancelsTheQrPayment() throws Exception {
        PayManager.init(activity);
        PayManager.pay(PayManager.kTypeCharge60);
        awaitOverlay(activity, PaymentQrView.class);
        // Sends a full press, down and then up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor("the engine's notice", () -> !ShadowPayManager.results.isEmpty());
        assertEquals(Arrays.asList("1 1 5"), ShadowPayManager.results);
        assertFalse("Back must not close the game", activity.isFinishing());
        assertNull(overlay(activity, PaymentQrView.class));
        assertTrue(SdkStateHolder.getInstance().isEnabled());
    }

    @Test
    public void anUnpaidOrderTimesOut() throws Exception {
        // Lowers the query count from the 100 that startPayServer sets, so the unpaid order fails
        // on timeout quickly.
        PayQueryTimer.times = 3;
        PaySupport.initFacade(activity);
        facade.requestPurchase(product("tstd001"), "1", 1, outcomes, false);
        assertEquals("failure " + PtCallBackStatus.ORDER_PAY_TIME_OUT + " 支付超时", outcomes.await());
        // ready came first, so the order was created before the query gave up.
        assertEquals("ready", outcomes.list.get(0));
    }

    @Test
    public void aPurchaseFailsOnServerErrorsAndBadSignatures() throws Exception {
        PaySupport.initFacade(activity);
        // The server knows only tstd001, so order creation for this id fails.
        facade.requestPurchase(product("nothing"), "1", 1, outcomes, false);
        assertEquals("failure " + PtCallBackStatus.ORDER_CREATE_FAILTH + " 商品不存在", outcomes.await());

        // Orders and receipts signed with the key that ships in the app are refused.
        pay.useKey(com.soldator.pay.PutaoPay.clientSignKey);
        outcomes.list.clear();
        facade.requestPurchase(product("tstd001"), "1", 1, outcomes, false);
        assertEquals("failure " + PtCallBackStatus.ORDER_CREATE_FAILTH + " 订单签名校验失败", outcomes.await());

        // Restores the server's own key so the order is created, then switches back once the QR
        // view is up, so only the receipt's signature is refused.
        pay.useKey(PayServer.SERVER_PRIVATE_KEY);
        outcomes.list.clear();
        facade.requestPurchase(product("tstd001"), "1", 1, outcomes, false);
        awaitOverlay(activity, PaymentQrView.class);
        pay.useKey(com.soldator.pay.PutaoPay.clientSignKey);
        assertEquals("failure " + PtCallBackStatus.ORDER_QUERY_FAILTH + " 收据签名校验失败", outcomes.await());
        waitFor("the QR view to go", () -> overlay(activity, PaymentQrView.class) == null);
    }

    @Test
    public void oneOrderAtATimeAndAnOrderNotCreatedInTime() throws Exception {
        PaySupport.initFacade(activity);
        facade.requestPurchase(product("tstd001"), "1", 1, outcomes, false);
        PaySupport.Outcomes second = new PaySupport.Outcomes();
        facade.requestPurchase(product("tstd001"), "1", 1, second, false);
        // Checked without waiting: the refusal of the second request arrives during the call
        // itself, while the first order is still open.
        assertEquals(Arrays.asList("failure " + PtCallBackStatus.ORDER_CREATE_FAILTH + " 上一次支付尚未结束"), second.list);

        awaitOverlay(activity, PaymentQrView.class);
        // Calls the timeout handler directly instead of waiting for the real timeout.
        facade.handleOrderCreateTimeout();
        assertEquals("failure " + PtCallBackStatus.ORDER_CREATE_TIME_OUT + " 订单创建超时", outcomes.await());
        assertTrue(SdkStateHolder.getInstance().isEnabled());
        waitFor("the QR view to go", () -> overlay(activity, PaymentQrView.class) == null);
    }
}
