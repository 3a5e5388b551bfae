/*
 * Checks the platform entry point's life cycle: Init loads the SDK once, and the pay,
 * subscription, cancel, query and auth calls then answer through a listener. The loaded SDK sits
 * in a static field that is cleared by reflection before each test, so each test starts unloaded
 * even though the instance is shared. Answers records every callback, so a test can compare the
 * whole sequence of codes and results at once. The SDK answers a call as unpaid or unauthorised
 * unless Payment.setNextAnswer(0) was called just before, and that setting covers one call only.
 */
package com.sdk.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.digital.tv.Payment;
import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.AppInfoInt;
import com.sdk.commplatform.entry.AuthResult;
import com.sdk.commplatform.entry.CyclePayment;
import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.entry.PaymentState;
import com.sdk.commplatform.entry.QueryPayment;
import com.sdk.commplatform.framework.util.SdkUtils;
import com.sdk.commplatform.listener.CallbackListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommplatformTest {
    private final Commplatform platform = Commplatform.getInstance();
    private Activity activity;

    /** Keeps every answer: its code and its result. */
    static class Answers<T> extends CallbackListener<T> {
        /**
         * Both lists grow together, so index i in each belongs to the same callback.
         */
        final List<Integer> codes = new ArrayList<Integer>();
        final List<T> results = new ArrayList<T>();

        @Override
        public void callback(int code, T result) {
            codes.add(code);
            results.add(result);
        }

        /**
         * Returns the newest result and throws IndexOutOfBoundsException if no callback has come
         * yet, so call it only after an answer is expected.
         */
        T last() {
            return results.get(results.size() - 1);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The null target in set marks a static field; clearing it makes the next Init load again
        // instead of reusing an SDK loaded by another test.
        Field sdk = Commplatform.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        sdk.set(null, null);
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * An AppInfoInt whose ctx is the test activity; every Init in the failure test is given an
     * info without this context.
     */
    private AppInfoInt appInfo() {
        AppInfoInt appInfo = new AppInfoInt();
        appInfo.ctx = activity;
        return appInfo;
    }

    /**
     * Only the trade number varies, and it comes back as the consume stream id of the pay answer.
     */
    private com.sdk.commplatform.entry.Payment payment(String tradeNo) {
        com.sdk.commplatform.entry.Payment payment = new com.sdk.commplatform.entry.Payment();
        payment.setTradeNo(tradeNo);
        payment.setAmount(6.0);
        return payment;
    }

    @Test
    public void initLoadsTheSdkOnceAndHandsItResourcesAndPath() {
        Answers<Integer> init = new Answers<Integer>();
        // The first Init copies the SDK file to the load path and hands the activity's class
        // loader and resources to the proxy classes.
        platform.Init(activity, appInfo(), init);
        assertEquals(0, (int) init.codes.get(0));
        File sdkFile = new File(SdkUtils.getSdkLoadPath());
        assertTrue(sdkFile.exists());
        assertSame(activity.getClassLoader(), ProxyActivity.mClassLoader);
        assertSame(activity.getResources(), ProxyServicePlusC.mResource);

        // Loaded once: the later Inits go straight to the SDK and copy nothing again.
        sdkFile.delete();
        // The cast makes this call pick the AppInfo overload rather than the AppInfoInt one, so
        // both overloads run against the loaded SDK.
        platform.Init(CommplatformInterface.SCREEN_ORIENTATION_LANDSCAPE, (AppInfo) appInfo(), init);
        platform.Init(CommplatformInterface.SCREEN_ORIENTATION_AUTO, appInfo(), init);
        assertEquals("[0, 0, 0]", init.codes.toString());
        assertEquals("[0, 1, 2]", init.results.toString());
        assertFalse(sdkFile.exists());

        Answers<PayResult> pay = new Answers<PayResult>();
        platform.uniPayExt(payment("t1"), activity, pay);
        // The note of the pay answer carries the path the SDK was loaded from, which shows the
        // path was handed over.
        assertEquals(SdkUtils.getSdkLoadPath(), pay.last().getNote());
    }

    @Test
    public void aFailedLoadAnswersItsCodeAndCallsReturnMinusOne() {
        Answers<Integer> init = new Answers<Integer>();
        // None of these infos has a context, so each form of Init fails and answers code -9990
        // with result -5 instead of throwing.
        platform.Init(0, new AppInfo(), init);
        platform.Init(activity, new AppInfo(), init);
        platform.Init(0, new AppInfoInt(), init);
        assertEquals("[-9990, -9990, -9990]", init.codes.toString());
        assertEquals("[-5, -5, -5]", init.results.toString());

        Answers<PayResult> pay = new Answers<PayResult>();
        // With nothing loaded, each call returns -1 at once and no listener is called, which the
        // empty pay.codes checks; destroy must also return quietly.
        assertEquals(-1, platform.uniPayExt(payment("t1"), null, pay));
        assertEquals(-1, platform.subsPay(new CyclePayment(), null, pay));
        assertEquals(-1, platform.cancelCyclePay("t1", null, pay));
        assertEquals(-1, platform.queryPayment(new QueryPayment(), null, new Answers<PaymentState>()));
        assertEquals(-1, platform.authPermission("p1", "1", new Answers<AuthResult>()));
        assertNull(platform.getSDKVersion());
        platform.destroy();
        assertTrue(pay.codes.isEmpty());
    }

    @Test
    public void payCallsAnswerUnpaidUnlessTheNextAnswerIsSet() {
        platform.Init(activity, appInfo(), new Answers<Integer>());

        Answers<PayResult> pay = new Answers<PayResult>();
        assertEquals(0, platform.uniPayExt(payment("t1"), activity, pay));
        assertEquals("unpaid", pay.last().getTradeStatus());
        assertEquals("t1", pay.last().getConsumeStreamId());
        // Makes only the next SDK call succeed: the t2 payment is paid, then subsPay and
        // cancelCyclePay fall back to -1.
        Payment.setNextAnswer(0);
        platform.uniPayExt(payment("t2"), activity, pay);
        assertEquals("paid", pay.last().getTradeStatus());
        platform.subsPay(new CyclePayment(), activity, pay);
        platform.cancelCyclePay("t2", activity, pay);
        assertEquals("[-1, 0, -1, -1]", pay.codes.toString());
        // The last answer carries the trade number that was given to cancelCyclePay.
        assertEquals("t2", pay.last().getConsumeStreamId());

        Answers<PaymentState> query = new Answers<PaymentState>();
        platform.queryPayment(new QueryPayment(), activity, query);
        // A query's code is the payment state itself, here UNPAID because no success was set.
        assertEquals(Payment.UNPAID, (int) query.codes.get(0));

        Answers<AuthResult> auth = new Answers<AuthResult>();
        platform.authPermission("p1", "1", auth);
        assertEquals("unauthorised", auth.last().description);
        // Set again, because the earlier setting was used up by the t2 payment.
        Payment.setNextAnswer(0);
        platform.authPermission("p1", "1", auth);
        assertEquals("authorised", auth.last().description);

        assertEquals("stand-in 1.0", platform.getSDKVersion());
        platform.destroy();
    }
}
