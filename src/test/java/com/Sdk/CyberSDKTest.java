/*
 * Robolectric tests for the CyberSDK entry points, run against a local server started for each
 * test. setUp clears the SDK's static instance by reflection, starts the server and points the
 * content provider's address at it. Each test calls an entry point and then awaits the results
 * that one ISdkCallBack records. Callbacks arrive on the main looper, so await idles that looper
 * between checks. Events are consumed by name in arrival order, so a test can await the same
 * callback several times.
 */
package com.Sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.Sdk.Interface.ISdkCallBack;
import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.GetAppProductInfoResult;
import com.Sdk.Vo.GetRankListInfoResult;
import com.Sdk.Vo.GetUserInfoResult;
import com.Sdk.Vo.OrderProductResult;
import com.Sdk.Vo.RankInfo;
import com.cloud.androidserviceauto.AndroidSdkProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CbmpServer;

@RunWith(RobolectricTestRunner.class)
public class CyberSDKTest {
    /**
     * Each entry is a callback name and its result, appended by the callback and removed by await,
     * and guarded by this object's lock.
     */
    private final List<Object[]> events = new ArrayList<Object[]>();
    private CbmpServer server;
    private Activity activity;

    private final ISdkCallBack callback = new ISdkCallBack() {
        public void InitCalBack(CSDK_Result r) { record("Init", r); }
        public void DeinitCalBack(CSDK_Result r) { record("Deinit", r); }
        public void GetUserInfoCallBack(GetUserInfoResult r) { record("UserInfo", r); }
        public void SubmitUserScore1CallBack(CSDK_Result r) { record("Score", r); }
        public void GetRankListInfoCallBack(GetRankListInfoResult r) { record("RankList", r); }
        public void GetAppProductInfoCallBack(GetAppProductInfoResult r) { record("Products", r); }
        public void OrderProductCallback(OrderProductResult r) { record("Order", r); }
        // Only the order number and the state are kept; the description is dropped.
        public void OrderStateCallback(String order, int state, String desc) { record("State", new Object[] { order, state }); }
        public void ConfirmOrderCallBack(CSDK_Result r) { record("Confirm", r); }
    };

    /** A provider whose row has no ip_addr column. */
    public static class NoAddressProvider extends AndroidSdkProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with only an _id column, so the provider answers but gives no address.
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
            cursor.addRow(new Object[] { 1 });
            return cursor;
        }
    }

    /** A provider that refuses the query. */
    public static class RefusingProvider extends AndroidSdkProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Thrown from query, so the init test checks that a refused lookup turns into result
            // -1 instead of a crash.
            throw new SecurityException("refused");
        }
    }

    /**
     * Synchronized because callbacks may arrive on threads other than the test's while await scans
     * the list.
     */
    private synchronized void record(String name, Object result) {
        events.add(new Object[] { name, result });
    }

    /** Waits for the next callback of that name, running the main looper the results arrive on. */
    @SuppressWarnings("unchecked")
    private <T> T await(String name) throws InterruptedException {
        // Up to 400 rounds of 50 ms, about 20 s, before the test fails.
        for (int i = 0; i < 400; i++) {
            // Idling first lets callbacks posted since the last round run before the list is
            // scanned.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (this) {
                for (Iterator<Object[]> it = events.iterator(); it.hasNext();) {
                    Object[] event = it.next();
                    if (event[0].equals(name)) {
                        // The oldest matching event is consumed, so awaiting the same name again
                        // returns the next one in arrival order.
                        it.remove();
                        return (T) event[1];
                    }
                }
            }
            Thread.sleep(50);
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no " + name + " callback");
        return null;
    }

    private void assertNoCallback() throws InterruptedException {
        // Proves only that nothing arrived within about 300 ms and one looper pass.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    private void init() throws InterruptedException {
        // Registers the provider whose address setUp pointed at the server; init must then report
        // 0.
        Robolectric.setupContentProvider(AndroidSdkProvider.class, AndroidSdkProvider.AUTHORITY);
        CyberSDK.CSDK_Init(activity, callback);
        assertEquals(0, this.<CSDK_Result>await("Init").result_code);
    }

    /**
     * Order parameters with the fixed app order number "a1"; a null product code or amount leaves
     * that key out, which the validation test relies on.
     */
    private Map<String, String> order(String productCode, String amount) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("AppOrderNumber", "a1");
        params.put("BackUri", "http://127.0.0.1/back");
        params.put("PrivateInfo", "pid=1");
        if (productCode != null) {
            params.put("ProductCode", productCode);
        }
        if (amount != null) {
            params.put("Amount", amount);
        }
        return params;
    }

    @Before
    public void setUp() throws Exception {
        // Clears the SDK's static instance so every test starts uninitialised instead of
        // inheriting the previous test's init.
        Field instance = CyberSDK.class.getDeclaredField("_inistance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new CbmpServer();
        server.start();
        // Points the provider at this test's server before any init.
        AndroidSdkProvider.address = server.appServerAddress();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        // As an @After method, this runs even when a test fails, so every test starts its own
        // server.
        server.stop();
    }

    @Test
    public void initFetchesTheStartParameters() throws Exception {
        init();
        // Init must have stored the server's URL, app key and session as the start parameters.
        assertEquals(server.cbmpUrl(), ApplicationServices.getCbmpParam().getCbmpurl());
        assertEquals(server.appKey, ApplicationServices.getCbmpParam().getappkey());
        assertEquals(server.session, ApplicationServices.getCbmpParam().getAppsessionid());
    }

    @Test
    public void initFailsWithoutTheServersAddressOrParameters() throws Exception {
        // No provider is registered yet, so the address lookup has nothing to query.
        CyberSDK.CSDK_Init(activity, callback);
        assertEquals(-1, this.<CSDK_Result>await("Init").result_code);

        Robolectric.setupContentProvider(NoAddressProvider.class, AndroidSdkProvider.AUTHORITY);
        CyberSDK.CSDK_Init(activity, callback);
        assertEquals(-1, this.<CSDK_Result>await("Init").result_code);

        Robolectric.setupContentProvider(RefusingProvider.class, AndroidSdkProvider.AUTHORITY);
        CyberSDK.CSDK_Init(activity, callback);
        assertEquals(-1, this.<CSDK_Result>await("Init").result_code);

        Robolectric.setupContentProvider(AndroidSdkProvider.class, AndroidSdkProvider.AUTHORITY);
        // The provider is reachable, but its address has a path the server does not serve.
        AndroidSdkProvider.address = server.appServerAddress().replace("/app", "/missing");
        CyberSDK.CSDK_Init(activity, callback);
        assertEquals(-1, this.<CSDK_Result>await("Init").result_code);
    }

    @Test
    public void getUserInfo() throws Exception {
        init();
        CyberSDK.CSDK_GetUserInfo();
        GetUserInfoResult result = await("UserInfo");
        assertEquals(0, result.ret_desc.result_code);
        assertEquals(server.userCode, result.user_info.code);
        assertEquals(server.userName, result.user_info.name);
        assertEquals(server.areaCode, result.user_info.area_code);
        assertEquals(1, result.user_info.sex);
        assertEquals(100, result.user_info.user_coin);
    }

    @Test
    public void submittedScoresAreRanked() throws Exception {
        init();
        server.addScore("r1", "u2002", "rival", 500);
        server.addScore("r1", "u3003", "third", 100);
        // The submitted 300 lands between 500 and 100, so the expected order is u2002, u1001,
        // u3003 with current index 2.
        CyberSDK.CSDK_SubmitUserScore("r1", "300");
        assertEquals(0, this.<CSDK_Result>await("Score").result_code);

        CyberSDK.CSDK_GetRankListInfo("r1", 0, 10);
        GetRankListInfoResult ranks = await("RankList");
        assertEquals(3, ranks.rank_amount);
        assertEquals(2, ranks.current_index);
        assertEquals("300", ranks.best_score);
        String[] users = { "u2002", "u1001", "u3003" };
        for (int i = 0; i < users.length; i++) {
            RankInfo rank = ranks.rank_info_list.get(i);
            assertEquals(users[i], rank.globalusercode);
            assertEquals(i + 1, rank.rank_index);
        }

        // Start 1 with count 1 returns only the second place, the submitted 300, so the start
        // counts from 0.
        CyberSDK.CSDK_GetRankListInfo("r1", 1, 1);
        ranks = await("RankList");
        assertEquals(1, ranks.rank_info_list.size());
        assertEquals("300", ranks.rank_info_list.get(0).score);
    }

    @Test
    public void getAppProductInfo() throws Exception {
        init();
        server.addProduct("p1", "gold", 600, 1);
        CyberSDK.CSDK_GetAppProductInfo();
        GetAppProductInfoResult products = await("Products");
        assertEquals(1, products.product_list.size());
        assertEquals("p1", products.product_list.get(0).product_code);
        assertEquals(600, products.product_list.get(0).price);
        assertEquals(1, products.product_list.get(0).product_type);
    }

    @Test
    public void orderReportsEachStateUntilAFinalOne() throws Exception {
        init();
        CyberSDK.CSDK_OrderProduct(order("p1", "1"));
        // The first state report, 1, carries the order number the server assigned, and the server
        // must have stored "a1" as its app order number.
        Object[] state = await("State");
        assertEquals(1, state[1]);
        String number = (String) state[0];
        assertEquals("a1", server.order(number).getString("apporderno"));

        // State 4 is final: it is reported, and then the order callback ends the order with result
        // 0.
        server.setOrderState(number, 4);
        assertEquals(4, this.<Object[]>await("State")[1]);
        OrderProductResult result = await("Order");
        assertEquals(0, result.ret_desc.result_code);
        assertEquals(number, result.order_number);
    }

    @Test
    public void orderNeedsProductAndAmountAndEndsAfterRepeatedFailedQueries() throws Exception {
        init();
        // A missing product code, then a missing amount: each must fail with -1.
        CyberSDK.CSDK_OrderProduct(order(null, "1"));
        assertEquals(-1, this.<OrderProductResult>await("Order").ret_desc.result_code);
        CyberSDK.CSDK_OrderProduct(order("p1", null));
        assertEquals(-1, this.<OrderProductResult>await("Order").ret_desc.result_code);

        CyberSDK.CSDK_OrderProduct(order("p1", "1"));
        assertEquals(1, this.<Object[]>await("State")[1]);
        // With the server gone, every status query fails.
        server.stop();
        // The polling gives up with the last known state.
        assertEquals(1, this.<Object[]>await("State")[1]);
        // The order still ends with result 0 after the polling gives up.
        assertEquals(0, this.<OrderProductResult>await("Order").ret_desc.result_code);
    }

    @Test
    public void confirmingAPaidOrderEndsIt() throws Exception {
        init();
        CyberSDK.CSDK_OrderProduct(order("p1", "1"));
        String number = (String) this.<Object[]>await("State")[0];
        // State 2 waits for confirmation.
        server.setOrderState(number, 2);
        assertEquals(2, this.<Object[]>await("State")[1]);

        // Confirming with 0 answers 0; the state then becomes 0 and the order ends with 0.
        CyberSDK.CSDK_ConfirmOrder(number, 0);
        assertEquals(0, this.<CSDK_Result>await("Confirm").result_code);
        assertEquals(0, this.<Object[]>await("State")[1]);
        assertEquals(0, this.<OrderProductResult>await("Order").ret_desc.result_code);

        // An order that is no longer waiting cannot be confirmed again.
        CyberSDK.CSDK_ConfirmOrder(number, 1);
        assertEquals(5, this.<CSDK_Result>await("Confirm").result_code);
    }

    @Test
    public void callsBeforeInitAreDroppedAndDeinitAnswers() throws Exception {
        // Before init, both calls must stay silent, Deinit included.
        CyberSDK.CSDK_GetUserInfo();
        CyberSDK.CSDK_Deinit();
        assertNoCallback();

        init();
        CyberSDK.CSDK_Deinit();
        assertEquals(0, this.<CSDK_Result>await("Deinit").result_code);
    }
}
