/*
 * Robolectric tests of the billing utilities, run against the shadowed package manager, activity
 * manager and app folders. They cover package lookups and process matching, a DES file round trip,
 * parsing of the boot configuration and of order answers, copying an asset into the res folder,
 * and the logger's startup from Game.ini. Each test sets the static fields it reads itself, such
 * as ConnectPost.resultHttp and GlobalData.mContext, rather than relying on values an earlier test
 * left.
 */
package com.welmerio.sdk.billing.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.welmerio.sdk.billing.utils.app.Check;
import com.welmerio.sdk.billing.utils.net.ConnectPost;
import com.welmerio.sdk.billing.utils.net.ParseJson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingUtilsTest {
    /**
     * The Robolectric application, whose package manager, activity manager and files folder are
     * the shadows these tests set up.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void checkFindsInstalledAndRunningApps() {
        PackageInfo hall = new PackageInfo();
        hall.packageName = "com.istv.appcenter";
        hall.versionName = "2.1";
        hall.versionCode = 21;
        // Registering the package with the shadow package manager is what lets lookups by this
        // name find version 2.1 and code 21.
        shadowOf(context.getPackageManager()).installPackage(hall);
        assertTrue(Check.checkApplication(context, "com.istv.appcenter"));
        // An unknown package name and an empty name both count as not installed.
        assertFalse(Check.checkApplication(context, "com.example.none"));
        assertFalse(Check.checkApplication(context, ""));
        assertEquals("2.1", Check.getVersionName(context, "com.istv.appcenter"));
        assertEquals(21, Check.getVersion(context, "com.istv.appcenter"));
        // For a package that is not installed, the test expects an empty version name; for a null
        // name it expects version code 0, not an exception.
        assertEquals("", Check.getVersionName(context, "com.example.none"));
        assertEquals(0, Check.getVersion(context, null));

        // A process named after the package with a suffix must not count as the app running; only
        // an exact process name matches, as the next two assertions show.
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo();
        remote.processName = "com.istv.appcenter:remote";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(remote));
        assertFalse(Check.isRunning(context, "com.istv.appcenter"));
        ActivityManager.RunningAppProcessInfo main = new ActivityManager.RunningAppProcessInfo();
        main.processName = "com.istv.appcenter";
        shadowOf(manager).setProcesses(Arrays.asList(remote, main));
        assertTrue(Check.isRunning(context, "com.istv.appcenter"));
    }

    @Test
    public void fileDesDecryptsWhatItEncrypted() throws Exception {
        byte[] plain = "SENDLOG=1\nGAME=kingwar\n".getBytes("UTF-8");
        File dir = context.getFilesDir();
        File encrypted = new File(dir, "game.des");
        File decrypted = new File(dir, "game.txt");
        new FileDES("kingwar-key").doEncryptFile(new ByteArrayInputStream(plain), encrypted.getPath());
        // The written file must differ from the plain text, so the round trip below cannot pass on
        // an unchanged copy.
        assertFalse(Arrays.equals(plain, Files.readAllBytes(encrypted.toPath())));

        // Only the first eight bytes of the key text count.
        new FileDES("kingwar-other").doDecryptFile(encrypted.getPath(), decrypted.getPath());
        assertArrayEquals(plain, Files.readAllBytes(decrypted.toPath()));
        // "kingwar-" is exactly the eight bytes the other two keys share; this overload takes a
        // stream and hands back a decrypting stream instead of writing a file.
        InputStream stream = new FileDES("kingwar-").doDecryptFile(Files.newInputStream(encrypted.toPath()));
        byte[] read = new byte[plain.length];
        int length = 0;
        // A read may return fewer bytes than asked for, so the loop reads until the buffer is full
        // (a read asking for 0 bytes returns 0) or the stream ends; a short stream then fails the
        // assertion.
        for (int n; (n = stream.read(read, length, read.length - length)) > 0;) {
            length += n;
        }
        assertArrayEquals(plain, read);
    }

    @Test
    public void parseJsonReadsTheAddressesAndAnswers() {
        // Clears the shared static so the assertions below see only what this parse writes.
        ConnectPost.resultHttp = null;
        // The leading byte-order mark is part of the input, so the parser must skip it; the
        // heartbeat text "90s" must come out as the number 90.
        String boot = "\ufeff{\"resultCode\":\"111\",\"sysConfig\":["
                + "{\"key\":\"GAME_ORDER_QUERY\",\"text\":\"https://old/q\"},"
                + "{\"key\":\"GAME_CENTER_URL\",\"text\":\"https://hall/gc.apk\"},"
                + "{\"key\":\"GAME_CENTER_HEART_BEAT\",\"text\":\"90s\"}]}";
        assertTrue(ParseJson.parseAllAddressJSONString(boot));
        // A "?" is expected to be appended to a query address that lacks one.
        assertEquals("https://old/q?", ConnectPost.resultHttp);
        assertEquals("https://hall/gc.apk", ConnectPost.clientDownload);
        assertEquals(90, ConnectPost.clientFreq);

        ConnectPost.resultHttp = null;
        assertTrue(ParseJson.parseAllAddressJSONString("{\"resultCode\":\"111\",\"sysConfig\":["
                + "{\"key\":\"GAME_ORDER_QUERY\",\"text\":\"https://old/q\"},"
                + "{\"key\":\"GAME_ORDER_QUERY_NEW\",\"text\":\"https://new/q?\"},"
                + "{\"key\":\"GAME_CENTER_HEART_BEAT\",\"text\":\"often\"}]}"));
        // With both query keys present, the NEW address wins and keeps its own "?"; a heartbeat
        // text with no number gives 0.
        assertEquals("https://new/q?", ConnectPost.resultHttp);
        assertEquals(0, ConnectPost.clientFreq);
        // A resultCode other than 111, here 500, makes the parse report false.
        assertFalse(ParseJson.parseAllAddressJSONString("{\"resultCode\":\"500\"}"));

        String answer = "\ufeff{\"result\":\"0\",\"message\":\"ok\",\"sequenceId\":\"s1\",\"time\":30,\"interval\":10}";
        // With true, the answer is read as an order query: result is kept but sequenceId is
        // dropped. With false, numbers come back as strings, so interval 10 gives "10".
        Map<String, Object> query = ParseJson.parseJSONString(answer, true);
        assertEquals("0", query.get("result"));
        assertNull(query.get("sequenceId"));
        assertEquals("10", ParseJson.parseJSONString(answer, false).get("interval"));
        // A reply that is not JSON, such as UNCONNECT, gives an empty map rather than null or an
        // exception.
        assertTrue(ParseJson.parseJSONString("UNCONNECT", true).isEmpty());
    }

    @Test
    public void copyAsserFileCopiesAnAssetIntoRes() throws Exception {
        // Without GlobalData.mContext the copy cannot reach the assets, so it returns false.
        GlobalData.mContext = null;
        assertFalse(Tools.copyAsserFile("GameCfg.ini", "Copy.ini"));
        GlobalData.mContext = context;
        assertTrue(Tools.copyAsserFile("GameCfg.ini", "Copy.ini"));
        // The copy goes to res next to the files folder, inside the app's data folder, with the
        // asset's bytes unchanged.
        File copy = new File(context.getFilesDir().getParent(), "res/Copy.ini");
        assertEquals("SENDLOG=1\n", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        // An asset that does not exist gives false.
        assertFalse(Tools.copyAsserFile("Missing.ini", "Missing.ini"));
    }

    @Test
    public void logStartsWithoutASendlogSetting() throws Exception {
        GlobalData.mContext = context;
        // Game.ini is read from the same res folder that copyAsserFile writes to; mkdirs creates
        // that folder so this test does not depend on another having made it.
        File ini = new File(context.getFilesDir().getParent(), "res/Game.ini");
        ini.getParentFile().mkdirs();
        // What the class's first use runs: it reads Game.ini, here one without SENDLOG, then one
        // with an empty SENDLOG.
        Constructor<YLog> start = YLog.class.getDeclaredConstructor();
        // The constructor is private, so reflection opens it to run the startup once per settings
        // text; the test passes as long as neither run throws.
        start.setAccessible(true);
        for (String settings : new String[] { "GAME=kingwar\n", "SENDLOG=\n" }) {
            Files.write(ini.toPath(), settings.getBytes("UTF-8"));
            start.newInstance();
        }
    }
}
