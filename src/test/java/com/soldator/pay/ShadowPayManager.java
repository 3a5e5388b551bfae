package com.soldator.pay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The game engine's side of PayManager.notifyPayOver, played by the host: keeps each outcome as
 * "result type moneyCharge". Needs instrumentedPackages = "com.soldator.pay".
 */
@Implements(PayManager.class)
public class ShadowPayManager {
    /**
     * Synchronized, because the example reads the list while the SDK may still be adding to it.
     */
    public static final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    protected static void notifyPayOver(int result, int type, int moneyCharge) {
        results.add(result + " " + type + " " + moneyCharge);
    }
}
