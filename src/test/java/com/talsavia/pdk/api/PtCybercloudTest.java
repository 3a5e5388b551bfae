/*
 * Drives a purchase on the cybercloud channel from order to outcome. setUp starts the pay and CBMP
 * servers, points the provider's address at CBMP and registers it, then initialises the facade and
 * waits until the platform-user callback reports the CBMP user code. buyUntilConfirmation places
 * an order, checks that CBMP holds the pay server's order number, links the two orders and changes
 * the CBMP state, then waits for ConfirmOrderView. Each test then confirms or cancels on that view
 * and checks the listener's outcome and the CBMP order status that follows.
 */
package com.talsavia.pdk.api;

import static com.talsavia.pdk.api.PaySupport.awaitOverlay;
import static com.talsavia.pdk.api.PaySupport.overlay;
import static com.talsavia.pdk.api.PaySupport.product;
import static com.talsavia.pdk.api.PaySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cloud.androidserviceauto.AndroidSdkProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CbmpServer;
import standin.PayServer;

/**
 * Buying on the cybercloud channel: CyberSDK orders on the CBMP server, and the buyer confirms
 * the paid order on the pay SDK's confirmation view.
 */
@RunWith(RobolectricTestRunner.class)
public class PtCybercloudTest {
    private final PtFacade facade = PtFacade.getInstance();
    private final PaySupport.Outcomes outcomes = new PaySupport.Outcomes();
    /**
     * Synchronized because the user callback can add entries while waitFor reads the list from the
     * test thread.
     */
    private final List<String> users = Collections.synchronizedList(new ArrayList<String>());
    private PayServer pay;
    private CbmpServer cbmp;
    private PaySupport.GameActivity activity;

    @Before
    public void setUp() throws Exception {
        pay = PaySupport.startPayServer();
        cbmp = new CbmpServer();
        cbmp.start();
        AndroidSdkProvider.address = cbmp.appServerAddress();
        // Registers the provider under its authority so the SDK can resolve it inside Robolectric.
        Robolectric.setupContentProvider(AndroidSdkProvider.class, AndroidSdkProvider.AUTHORITY);
        // Set before the activity is built, since GameActivity returns this static string whenever
        // raw/channel is read.
        PaySupport.GameActivity.channel = "cybercloud";
        activity = Robolectric.setupActivity(PaySupport.GameActivity.class);
        // Registered before initFacade so the sign-in the SDK does at start reaches the list.
        facade.setPlatformUserCallBack(result -> users.add(result.user_info.code));
        PaySupport.initFacade(activity);
        // The SDK signs in the cybercloud user as it starts.
        waitFor("the cybercloud user", () -> users.contains(cbmp.userCode));
    }

    @After
    public void tearDown() {
        // The channel is static and shared by every test class that uses GameActivity, so it goes
        // back to the default.
        PaySupport.GameActivity.channel = "wx_ali_yinghua";
        pay.stop();
        cbmp.stop();
    }

    /** Buys, and lets CBMP report the order paid: the confirmation view comes up. */
    private ConfirmOrderView buyUntilConfirmation() throws Exception {
        facade.requestPurchase(product("tstd001"), "1", 1, outcomes, false);
        waitFor("the CBMP order", () -> cbmp.lastOrder() != null);
        String order = pay.lastOrder();
        // The CBMP order must carry the pay server's order number as apporderno, which is what
        // lets the two be linked.
        assertEquals(order, cbmp.order(cbmp.lastOrder()).getString("apporderno"));
        // The link is made before the state changes, so the pairing already exists when the SDK
        // reacts to the new state.
        pay.linkCyberOrder(cbmp.lastOrder(), order);
        cbmp.setOrderState(cbmp.lastOrder(), 2);
        ConfirmOrderView confirm = awaitOverlay(activity, ConfirmOrderView.class);
        TextView content = confirm.findViewById(com.soldator.kingwar.R.id.pt_doublue_confirm_content);
        // The product's price of 600 shows as 6.0, so the view divides the price by 100.
        assertEquals("您将购买价值6.0元的60元宝", content.getText().toString());
        // Each focus cover must enclose its button, and the button must have been laid out with a
        // non-zero width.
        PaySupport.assertFrames(confirm.findViewById(com.soldator.kingwar.R.id.pt_double_confirm_cover),
                confirm.findViewById(com.soldator.kingwar.R.id.pt_double_confirm));
        PaySupport.assertFrames(confirm.findViewById(com.soldator.kingwar.R.id.pt_double_cancel_cover),
                confirm.findViewById(com.soldator.kingwar.R.id.pt_double_cancel));
        return confirm;
    }

    @Test
    public void confirmingThePaidOrderCompletesThePurchase() throws Exception {
        ConfirmOrderView confirm = buyUntilConfirmation();
        // Marked paid before the click, so the receipt query that follows the confirmation finds a
        // paid order.
        pay.markPaid(pay.lastOrder());
        confirm.findViewById(com.soldator.kingwar.R.id.pt_double_confirm).performClick();
        assertEquals("success " + pay.lastOrder(), outcomes.await());
        // The outcome is read first; the CBMP status and the removal of the view are only waited
        // for afterwards.
        waitFor("CBMP to end the order", () -> cbmp.order(cbmp.lastOrder()).optInt("orderstatus") == 0);
        waitFor("the confirmation view to go", () -> overlay(activity, ConfirmOrderView.class) == null);
    }

    @Test
    public void cancellingOnTheConfirmationViewCancelsThePurchase() throws Exception {
        ConfirmOrderView confirm = buyUntilConfirmation();
        confirm.findViewById(com.soldator.kingwar.R.id.pt_double_cancel).performClick();
        assertEquals("cancel", outcomes.await());
        // After a cancel the SDK is enabled again, so a new purchase can start.
        assertTrue(SdkStateHolder.getInstance().isEnabled());
        waitFor("CBMP to cancel the order", () -> cbmp.order(cbmp.lastOrder()).optInt("orderstatus") == 3);
    }
}
