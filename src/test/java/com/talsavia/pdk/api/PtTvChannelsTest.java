/*
 * Checks channels whose payment SDK returns a preset answer. start sets GameActivity.channel,
 * builds the activity and initialises the facade; each test then presets the next answer on
 * Payment, WsPayOrder or CcApi and buys. buy places an order with a fresh Outcomes and, when paid
 * is true, marks the order paid on the pay server from onReady, so the server already holds a paid
 * order when its receipt is checked. Outcomes.await returns the last outcome after ready.
 */
package com.talsavia.pdk.api;

import static com.talsavia.pdk.api.PaySupport.awaitOverlay;
import static com.talsavia.pdk.api.PaySupport.overlay;
import static com.talsavia.pdk.api.PaySupport.product;
import static com.talsavia.pdk.api.PaySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.coocaa.ccapi.CcApi;
import com.huawei.digital.tv.Payment;
import com.wstv.pay.WsPayOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PayServer;

/**
 * Buying on the channels whose SDKs answer at once: unicom, wangsu and chuangwei.
 */
@RunWith(RobolectricTestRunner.class)
public class PtTvChannelsTest {
    private final PtFacade facade = PtFacade.getInstance();
    private PayServer pay;

    @Before
    public void setUp() throws Exception {
        pay = PaySupport.startPayServer();
    }

    @After
    public void tearDown() {
        PaySupport.GameActivity.channel = "wx_ali_yinghua";
        pay.stop();
    }

    private PaySupport.Outcomes buy(boolean paid) throws Exception {
        PaySupport.Outcomes outcomes = new PaySupport.Outcomes();
        if (paid) {
            // The Runnable cannot throw checked exceptions, so a failure is rethrown as an
            // AssertionError.
            outcomes.whenReady = () -> {
                try {
                    pay.markPaid(pay.lastOrder());
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            };
        }
        facade.requestPurchase(product("tstd001"), "1", 1, outcomes, false);
        return outcomes;
    }

    private PaySupport.GameActivity start(String channel) {
        PaySupport.GameActivity.channel = channel;
        PaySupport.GameActivity activity = Robolectric.setupActivity(PaySupport.GameActivity.class);
        PaySupport.initFacade(activity);
        return activity;
    }

    @Test
    public void unicomPaysThenTheOrderIsChecked() throws Exception {
        PaySupport.GameActivity activity = start("unicom");
        Payment.setNextAnswer(0);
        PaySupport.Outcomes outcomes = new PaySupport.Outcomes();
        facade.requestPurchase(product("tstd001"), "1", 1, outcomes, false);
        // The order is marked paid only once LoadingView is up, and the success must carry the pay
        // server's order number.
        awaitOverlay(activity, LoadingView.class);
        pay.markPaid(pay.lastOrder());
        assertEquals("success " + pay.lastOrder(), outcomes.await());
        waitFor("the loading view to go", () -> overlay(activity, LoadingView.class) == null);
    }

    @Test
    public void unicomCancelsOrFails() throws Exception {
        start("unicom");
        Payment.setNextAnswer(-12);
        assertEquals("cancel", buy(false).await());
        assertEquals("failure " + Payment.UNPAID + " 支付失敗", buy(false).await());
    }

    @Test
    public void wangsuPaysCancelsOrFails() throws Exception {
        start("wangsu");
        WsPayOrder.setNextAnswer(WsPayOrder.PAID);
        // The outcome is taken before pay.lastOrder is read, so the comparison uses the order just
        // placed.
        String outcome = buy(true).await();
        assertEquals("success " + pay.lastOrder(), outcome);
        WsPayOrder.setNextAnswer(WsPayOrder.CANCELLED);
        assertEquals("cancel", buy(false).await());
        // The third buy sets no new answer, and it ends in failure -2.
        assertEquals("failure -2 支付失败", buy(false).await());
    }

    @Test
    public void chuangweiFindsTheReceiptOfAPaidOrder() throws Exception {
        PackageInfo host = new PackageInfo();
        host.packageName = "com.coocaa.sky.ccapi";
        // A separate activity is built only to reach the package manager and install the package
        // that the channel code looks for.
        shadowOf(Robolectric.setupActivity(PaySupport.GameActivity.class).getPackageManager()).installPackage(host);
        // The channel string stays the default; the installed package is what differs from tests
        // that use the default channel.
        start("wx_ali_yinghua");
        CcApi.setNextAnswer(CcApi.PAID);
        String outcome = buy(true).await();
        assertEquals("success " + pay.lastOrder(), outcome);
        // Without the server marking this order paid, the buy fails with code 1000.
        assertEquals("failure 1000 unpaid", buy(false).await());
        // Paid by the TV's account, but the server has no receipt.
        CcApi.setNextAnswer(CcApi.PAID);
        assertEquals("failure " + PtCallBackStatus.ORDER_QUERY_FAILTH + " 未查到订单收据", buy(false).await());
    }
}
