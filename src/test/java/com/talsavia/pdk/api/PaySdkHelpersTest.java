/*
 * Tests the pay SDK's helper classes one at a time under Robolectric: channel choice from
 * installed host packages, device serials, screen tiers and ratio, the content signature, RSA
 * signing and Parcelable round trips. Private methods and a cached static field are reached by
 * reflection, so a helper step can run alone or its cache can be reset between inputs. Expected
 * values are computed independently where possible, with the JDK's SHA-1 and the test's own
 * network interface scan, rather than hard-coded.
 */
package com.talsavia.pdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Security;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaySdkHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * JDK SHA-1 of the UTF-8 bytes as 40 upper-case hex digits; it is the reference the
     * hand-written digest must match.
     */
    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /**
     * Invokes a private no-argument method; getDeclaredMethod searches only the target's own
     * class, not its superclasses.
     */
    private static Object call(Object target, String method) throws Exception {
        Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    @Test
    public void channelsFollowTheHostPackage() {
        // A null or unknown package falls back to the default channel.
        assertEquals("putao", ChannelUtil.channelForPackage(null));
        assertEquals("damai", ChannelUtil.channelForPackage("com.hiveview.user"));
        assertEquals("chuangwei", ChannelUtil.channelForPackage("com.coocaa.sky.ccapi"));
        assertEquals("hisense", ChannelUtil.channelForPackage("com.hisense.hitv.payment"));
        assertEquals("putao", ChannelUtil.channelForPackage("com.example.other"));

        // With no host package installed, the app's own package is reported.
        assertEquals("com.talsavia.pdk", ChannelUtil.getHostPackage(context));
        for (String host : new String[] { "com.hisense.hitv.payment", "com.hiveview.user" }) {
            PackageInfo info = new PackageInfo();
            info.packageName = host;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        // The last installed host in the table's order wins.
        assertEquals("com.hisense.hitv.payment", ChannelUtil.getHostPackage(context));

        assertTrue(ChannelUtil.isPutao("wx_ali_yinghua"));
        assertTrue(ChannelUtil.isPutao("putao"));
        assertFalse(ChannelUtil.isPutao("damai"));
        assertTrue(ChannelUtil.isCybercloud("cybercloud"));
        assertTrue(ChannelUtil.isWangsu("wangsu"));
        // A null channel gives false rather than throwing.
        assertFalse(ChannelUtil.isYsten(null));
        assertFalse(ChannelUtil.isUnicom("ysten"));
    }

    @Test
    public void deviceSerialIsTheMacOrElseTheAndroidId() throws Exception {
        // Rebuilds the expected MAC independently: the first interface named wlan or eth, its
        // bytes as lower-case hex with no separators; it stays empty when no such interface or
        // hardware address exists.
        String mac = "";
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            String name = nic.getName().toLowerCase();
            if (name.startsWith("wlan") || name.startsWith("eth")) {
                byte[] address = nic.getHardwareAddress();
                for (int i = 0; address != null && i < address.length; i++) {
                    mac += String.format("%02x", address[i]);
                }
                // Only the first matching interface counts, even when its address is null.
                break;
            }
        }
        DeviceSerial serial = DeviceSerial.getInstance(context);
        assertEquals(mac, call(serial, "getWlanMacSerial"));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", call(serial, "getAndroidIdSerial"));
        // The listed fixed value and a short six-digit id are both rejected, and a random
        // lower-case hex string of one to sixteen digits is returned instead.
        for (String unusable : new String[] { "9774d56d682e549c", "a1b2c3" }) {
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, unusable);
            String random = (String) call(serial, "getAndroidIdSerial");
            assertNotEquals(unusable, random);
            assertTrue(random, random.matches("[0-9a-f]{1,16}"));
        }
        // Restored to a usable id, because the random fallback would leave the expected serial
        // unknown.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The MAC wins when one is found; only an empty MAC lets the Android id through.
        assertEquals(mac.isEmpty() ? "a1b2c3d4e5f60718" : mac, serial.getDeviceSerial());
    }

    @Test
    public void screenTypeFollowsTheHeightTiers() {
        // At mdpi a dp is one pixel: 901 and up give 1, 631 and 720 give 2, and 900, 630 and 480
        // give 3, so 900 falls outside both upper tiers.
        int[][] heightsAndTypes = { { 1080, 1 }, { 1200, 1 }, { 901, 1 }, { 900, 3 }, { 720, 2 }, { 631, 2 },
                { 630, 3 }, { 480, 3 } };
        for (int[] heightAndType : heightsAndTypes) {
            // Qualifiers must be set before the activity is built, so each case builds a new
            // activity with that screen.
            RuntimeEnvironment.setQualifiers("w1920dp-h" + heightAndType[0] + "dp-land-mdpi");
            Activity activity = Robolectric.setupActivity(Activity.class);
            assertEquals("height " + heightAndType[0], heightAndType[1], AppDisplayUtil.getScreenType(activity));
        }
        // A null activity yields 0 instead of an exception.
        assertEquals(0, AppDisplayUtil.getScreenType(null));
    }

    @Test
    public void screenRatioIsTheHeightOver1080AndIsKept() {
        RuntimeEnvironment.setQualifiers("w1280dp-h720dp-land-mdpi");
        // 720 over 1080 is about 0.6667.
        assertEquals(720 / 1080f, ScreenUtil.getScreenRatio(context), 0.0001f);
        RuntimeEnvironment.setQualifiers("w1920dp-h1080dp-land-mdpi");
        // The first ratio is kept, so the 1080 screen still reports 720/1080 rather than 1.0.
        assertEquals(720 / 1080f, ScreenUtil.getScreenRatio(context), 0.0001f);
    }

    @Test
    public void signIsTheDoubleSha1OfTheJdk() throws Exception {
        // sign keeps its first result in this static field; it is cleared before each length so
        // every input is really computed.
        Field cached = SignUtil.class.getDeclaredField("cachedSignature");
        cached.setAccessible(true);
        // Lengths around the 56- and 64-byte padding edges of the hand-written SHA-1.
        for (int length : new int[] { 0, 3, 55, 56, 57, 63, 64, 119, 120, 200 }) {
            StringBuilder content = new StringBuilder();
            for (int i = 0; i < length; i++) {
                content.append((char) ('a' + i % 26));
            }
            String text = content.toString();
            // reverse changes content in place, which is why text was read out first.
            String reversed = content.reverse().toString();
            // SHA-1 of the text's hex digest followed by the reversed hex digest of the reversed
            // text; for length 3 this is sha1(sha1("abc") + reverse(sha1("cba"))).
            String expected = sha1(sha1(text) + new StringBuilder(sha1(reversed)).reverse());
            cached.set(null, null);
            assertEquals("length " + length, expected, SignUtil.sign(text));
        }
        // The first signature is kept for every later call.
        assertEquals(SignUtil.sign("x"), SignUtil.sign("y"));
    }

    @Test
    public void rsaSignatureVerifiesOnlyTheSignedText() throws Exception {
        // Recent platforms have no RSA key factory under the provider name "BC".
        Security.removeProvider("BC");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Generates a 1024-bit RSA pair with the JDK's own generator.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // getEncoded gives the standard PKCS#8 private and X.509 public encodings, which
        // RsaSignature receives as Base64 text.
        String privateKey = Base64Codec.encodeBase64(pair.getPrivate().getEncoded());
        String publicKey = Base64Codec.encodeBase64(pair.getPublic().getEncoded());

        String sign = RsaSignature.sign("amount=600&order=o1".getBytes(), privateKey);
        assertTrue(RsaSignature.verify("amount=600&order=o1".getBytes(), publicKey, sign));
        // Changing one digit of the amount makes verification fail.
        assertFalse(RsaSignature.verify("amount=601&order=o1".getBytes(), publicKey, sign));
    }

    @Test
    public void parcelablesComeBackFromABundle() {
        Bundle bundle = new Bundle();
        // All four objects share one bundle, so one parcel write and read covers every type.
        bundle.putParcelable("receipt", new PtReceipt("tstd001", "CNY", 600, 1, 2L, 3L, "pt1", "g1", 2, "rsa", "s"));
        bundle.putParcelable("product", PaySupport.product("tstd001"));
        bundle.putParcelable("user", PtUser.fromJson("{\"uuid\":\"u1\",\"user_name\":\"bob\",\"sign_type\":\"rsa\",\"sign\":\"s\"}"));
        bundle.putParcelable("order", PayOrder.parseOrder("{\"order\":1955,\"amount\":600,\"currency\":\"CNY\","
                + "\"create_time\":\"t\",\"extra\":\"x\",\"sign_type\":\"rsa\",\"sign\":\"s\",\"pay_type\":\"p\"}"));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0, or readBundle would start at the end of the
        // written data.
        parcel.setDataPosition(0);
        // The test's class loader is passed so the SDK's own Parcelable classes can be found while
        // unparcelling.
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        assertEquals("pt1", read.<PtReceipt>getParcelable("receipt").getUuid());
        assertEquals("tstd001", read.<PtProduct>getParcelable("product").getProductId());
        assertEquals("bob", read.<PtUser>getParcelable("user").getUserName());
        // The numeric order field is read back as a string.
        assertEquals("1955", read.<PayOrder>getParcelable("order").getOrder());
        // Returns the parcel to the pool once the reads are done.
        parcel.recycle();
    }
}
