package com.soldator.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.PayServer;

/**
 * The game buys its 60-ingot pack, against the pay server stand-in, and the example plays the
 * buyer who scans the QR code and pays. Run: mvn -q test -Dtest=PayExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPayManager.class, instrumentedPackages = "com.soldator.pay")
public class PayExample {
    @Test
    public void buy() throws Exception {
        // The host's part: a pay server the SDK is pointed at.
        PayServer server = new PayServer();
        server.addProduct("tstd001", "60元宝", 600);
        server.start();
        // The SDK takes its server address from this property, so it has to be set before the
        // purchase starts.
        System.setProperty("ptsdk.server", server.url());

        // The game's part.
        Activity game = Robolectric.setupActivity(Activity.class);
        PayManager.init(game);
        PayManager.pay(PayManager.kTypeCharge60);

        ViewGroup screen = game.findViewById(android.R.id.content);
        // The payment screen is added to the content view later, so the looper is idled for up to
        // 400 rounds of 50 ms until a child appears.
        for (int i = 0; i < 400 && screen.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Order " + server.lastOrder() + ": " + screen.getChildAt(0).getClass().getSimpleName()
                + " shown; the buyer pays it");
        // Marking the order paid on the server ends the purchase; the loop below waits for
        // notifyPayOver.
        server.markPaid(server.lastOrder());

        for (int i = 0; i < 400 && ShadowPayManager.results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("notifyPayOver(result type moneyCharge): " + ShadowPayManager.results);
        server.stop();
    }
}
