/*
 * Tests GameInterface as the hall app sees it: initializeApp reads the boot server's answer,
 * starts the hall when it is installed or downloads it otherwise, and waits for an activation
 * broadcast; doBilling starts the hall's Payment activity, then handles the hall's result
 * broadcast and queries the boot server. setUp resets GameInterface's static start flags, isStop
 * and GlobalData.appUserId, so that each test begins unstarted, then starts the boot server and
 * log listener and points ConnectPost and the default HTTPS socket factory at them. Helpers play
 * the hall's side with the activation and billing-result intents, while uids and pays record the
 * init and billing callbacks as space-joined strings.
 */
package com.welmerio.sdk.billing.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import com.welmerio.sdk.billing.utils.GlobalData;
import com.welmerio.sdk.billing.utils.net.ConnectPost;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import standin.BootServer;
import standin.LogListener;

@RunWith(RobolectricTestRunner.class)
public class GameInterfaceTest {
    private static final String HALL = "com.istv.appcenter";
    private final List<String> uids = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> pays = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Records each billing callback as code, index and ext joined by spaces.
     */
    private final GameInterface.IPayCallback payCallback = (code, index, ext) -> pays.add(code + " " + index + " " + ext);
    private BootServer boot;
    private LogListener logs;
    private Activity activity;

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms give about 20 seconds; each round drains the main looper first, so
        // posted work runs before the check.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    private Intent awaitStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        // The array holds the intent because the lambda can only capture effectively final locals.
        waitFor("a started activity", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Keeps the GameInterface-tagged log messages that start with the prefix, in log order.
     */
    private static List<String> downloadLogs(String prefix) {
        List<String> found = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameInterface")) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    private static String permissions(File file) {
        try {
            // Yields null while the file is missing or its POSIX permissions cannot be read, so
            // waitFor keeps polling instead of failing.
            return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
        } catch (Exception e) {
            return null;
        }
    }

    private void installHall() {
        PackageInfo hall = new PackageInfo();
        hall.packageName = HALL;
        // With the hall package installed, initializeApp starts the hall instead of downloading
        // it.
        shadowOf(activity.getPackageManager()).installPackage(hall);
    }

    private void broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        // Draining the main looper delivers the broadcast to the SDK's receiver before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent activation(String appUserId, boolean anonymous) {
        return new Intent("com.ysten.gamecenter.broadcast").putExtra("isAnonymous", anonymous).putExtra("user", "bob")
                .putExtra("appuserid", appUserId).putExtra("ystenid", "y1").putExtra("userid", 42L)
                .putExtra("deviceid", "d1");
    }

    private Intent billingResult(int result, String sequenceId, int time, int interval) {
        // The action's suffix 1001 matches the game id that the tests pass to initializeApp.
        return new Intent("com.ysten.gamecenter.broadcast.1001").putExtra("result", result).putExtra("extra", "e")
                .putExtra("sequenceId", sequenceId).putExtra("time", time).putExtra("interval", interval)
                .putExtra("telephoneNum", "13800000000");
    }

    /** Starts the SDK with the hall installed, and waits until it has booted and started the hall. */
    private Intent initializeWithHall() throws InterruptedException {
        installHall();
        GameInterface.initializeApp(activity, 1001, "kingwar", "soldator", "400-000", (code, id) -> uids.add(code + " " + id));
        return awaitStarted();
    }

    @Before
    public void setUp() throws Exception {
        for (String flag : new String[] { "sdkStarted", "freqStarted" }) {
            // These flags are private, so reflection is needed to set them back to false.
            Field field = GameInterface.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, false);
        }
        GameInterface.isStop = false;
        // Resets the app user id that an activation in an earlier test would have stored.
        GlobalData.appUserId = "0";
        boot = new BootServer();
        boot.start();
        ConnectPost.getAllHttp = boot.bootUrl();
        HttpsURLConnection.setDefaultSSLSocketFactory(boot.clientContext().getSocketFactory());
        logs = new LogListener();
        logs.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        boot.stop();
        logs.stop();
    }

    @Test
    public void initializeAppStartsTheHallWhichActivatesTheGame() throws Exception {
        // A boot answer longer than one read, on a platform that refuses world-writable files.
        boot.addConfig("NOTICE", "x".repeat(12000));
        activity.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        Intent hall = initializeWithHall();
        assertEquals("com.istv.appcenter.activity.MainActivity", hall.getComponent().getClassName());
        assertEquals(1001, hall.getIntExtra("gameId", 0));
        assertTrue(hall.getBooleanExtra("sdkStart", false));
        // The query address is the boot server's URL with the query path appended, taken from the
        // boot answer.
        assertEquals(boot.url() + "/order/query?", ConnectPost.resultHttp);
        assertEquals(60, ConnectPost.clientFreq);
        File gameIni = new File(activity.getFilesDir().getParent(), "res/Game.ini");
        waitFor("Game.ini", gameIni::exists);
        // Game.ini is written under res in the app's data directory.
        assertEquals("SENDLOG=1\n", new String(Files.readAllBytes(gameIni.toPath()), "UTF-8"));
        File mark = new File(activity.getFilesDir().getParent(), "V2.1.7.2");
        // rwx------ means only the owner may read, write or run the mark.
        waitFor("the version mark, the app's own", () -> "rwx------".equals(permissions(mark)));
        // A dialog stays up until the hall activates the game.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        broadcast(activation("au1", false));
        // Activation reports code 0 with the broadcast's app user id.
        assertEquals(Arrays.asList("0 au1"), uids);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor("start, activation and frequency logs", () -> logs.posts("GameSdkStart").size() == 1
                && logs.posts("GameSdkActivite").size() == 1 && logs.posts("GameSdkFreq").size() == 1);
        assertTrue(logs.posts("GameSdkStart").get(0), logs.posts("GameSdkStart").get(0).startsWith("1/501/GameSdkStart time="));
        // The start log carries the game id and the activation's user fields.
        assertTrue(logs.posts("GameSdkStart").get(0).contains("&gamekey=1001&appuserid=au1&usertype=1&userid=42&loginname=bob&"));

        // The certificate names 127.0.0.1, not localhost.
        ConnectPost.getAllHttp = boot.bootUrl().replace("127.0.0.1", "localhost");
        assertEquals("ERROR", ConnectPost.getInstance().postAllAddress("DSDK"));
    }

    @Test
    public void activationNeedsAnAppUserIdOrEndsWhenTheHallIsSilent() throws Exception {
        initializeWithHall();
        // Advances the main looper by 35 seconds with no activation, after which the init callback
        // reports code 1 with id 0 and the dialog is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertEquals(Arrays.asList("1 0"), uids);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        uids.clear();
        broadcast(activation("", true));
        broadcast(activation("au2", true));
        // Once activated, the game stays activated.
        broadcast(activation("", true));
        // Trace: the empty id before any activation gives 1 0, the stored app user id; au2
        // activates, giving 0 au2; a later empty id gives 0 with an empty id.
        assertEquals(Arrays.asList("1 0", "0 au2", "0 "), uids);
    }

    @Test
    public void theHallIsDownloadedWhenMissingAndAgainAfterAFailedTry() throws Exception {
        // The next ranged request for the hall fails, so the first attempt logs one download
        // error.
        boot.failNextRange();
        GameInterface.initializeApp(activity, 1001, "kingwar", "soldator", "400-000", (code, id) -> uids.add(code + " " + id));
        waitFor("the failed download", () -> downloadLogs("download error").size() == 1);
        // The game starts once more in the same process, and the download starts from zero.
        activity = Robolectric.setupActivity(Activity.class);
        GameInterface.initializeApp(activity, 1001, "kingwar", "soldator", "400-000", (code, id) -> uids.add(code + " " + id));
        Intent install = awaitStarted();
        // Sleeping and draining again gives any second start or later download logging time to
        // show.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sizes = downloadLogs("download size:");
        // The last size logged equals the full length of the hall, so the retry fetched the whole
        // file rather than only the rest.
        assertEquals("download size:" + boot.hall.length, sizes.get(sizes.size() - 1));
        assertEquals(1, downloadLogs("download error").size());
        // The install intent is the only activity started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        File apk = new File(activity.getFilesDir(), "updateCache/gamecenter.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertTrue(Arrays.equals(boot.hall, Files.readAllBytes(apk.toPath())));
        // After starting the install, the SDK finishes the activity and kills its own process.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void billingIsQueriedUntilPaid() throws Exception {
        initializeWithHall();
        broadcast(activation("au1", true));
        GameInterface.doBilling(activity, true, "gold", "b1", "6.00", 1, "ext", "sig", payCallback);
        Intent payment = awaitStarted();
        assertEquals("com.istv.appcenter.activity.Payment", payment.getComponent().getClassName());
        assertEquals("6.00", payment.getStringExtra("billingFee"));
        assertEquals("b1", payment.getStringExtra("billingIndex"));
        assertEquals(1001, payment.getIntExtra("gameId", 0));

        boot.markPaid("s1");
        broadcast(billingResult(2, "s1", 1, 1));
        waitFor("paid", () -> pays.size() == 2);
        // Two callbacks in order, code 2 and then 0, each with the broadcast's extra and the
        // sequence id joined by a bar, as in e|s1.
        assertEquals(Arrays.asList("2 b1 e|s1", "0 b1 e|s1"), pays);
        // An anonymous buyer is shown the hall's success screen.
        Intent success = awaitStarted();
        assertTrue(success.getBooleanExtra("isSuccess", false));
        assertEquals("13800000000", success.getStringExtra("telephone"));
        waitFor("billing log", () -> logs.posts("GameSdkBilling").size() == 1);
    }

    @Test
    public void billingFailsOnABadFeeATimeoutOrTheHallsResult() throws Exception {
        initializeWithHall();
        // A fee that is not a number fails at once, before any activity starts, with code 6 and
        // the caller's ext.
        GameInterface.doBilling(activity, true, "gold", "b1", "six", 1, "ext", "sig", payCallback);
        assertEquals(Arrays.asList("6 b1 ext|参数错误"), pays);
        pays.clear();

        GameInterface.doBilling(activity, true, "gold", "b1", "6", 1, "ext", "sig", payCallback);
        // With time 0, the second callback is code 1, and its text ends with the sequence id s2.
        broadcast(billingResult(2, "s2", 0, 1));
        waitFor("time out", () -> pays.size() == 2);
        assertEquals("1 b1 e|支付超时s2", pays.get(1));

        broadcast(billingResult(-1, "s3", 1, 1));
        broadcast(billingResult(7, "s4", 1, 1));
        // -1 passes through with b1 and the broadcast's extra, while 7 gives a null index and the
        // caller's ext.
        assertEquals(Arrays.asList("-1 b1 e|s3", "7 null ext|订单未生成"), pays.subList(2, 4));
    }

    @Test
    public void costAndExitAreLoggedAndExitStopsListening() throws Exception {
        initializeWithHall();
        // The cost passed in shows up as cost=7 in the posted log.
        GameInterface.doCost(7);
        waitFor("cost log", () -> logs.posts("GameSdkCost").size() == 1);
        assertTrue(logs.posts("GameSdkCost").get(0).contains("&cost=7&"));

        GameInterface.finishAllDialog();
        // The latest dialog is the one shown during init, now dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());

        GameInterface.exit();
        waitFor("exit log", () -> logs.posts("GameSdkExit").size() == 1);
        // After exit, an activation broadcast no longer reaches the init callback.
        broadcast(activation("au1", false));
        assertTrue(uids.isEmpty());
    }
}
