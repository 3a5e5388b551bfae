/*
 * Checks PayManager's static helpers against a shadowed telephony service and the package
 * manager's mutable package record. setUp clears the static carrier code by reflection, so a value
 * kept by init in one test cannot leak into another. The tests then set IMSI, device id, line
 * number, locale, metadata and signatures directly and read them back through PayManager.
 */
package com.soldator.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private Activity activity;
    private ShadowTelephonyManager phone;

    @Before
    public void setUp() throws Exception {
        Field sp = PayManager.class.getDeclaredField("sp");
        sp.setAccessible(true);
        sp.setInt(null, 0);
        activity = Robolectric.setupActivity(Activity.class);
        // The shadow lets each test choose the IMSI, device id and line number that the telephony
        // service reports.
        phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
    }

    private PackageInfo appPackage() {
        // The package manager's own mutable record, so metadata and signatures set here are what
        // PayManager reads.
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
    }

    @Test
    public void carrierComesFromTheImsiAndIsKeptFromInit() {
        // 460011234 gives 3 and 460031234 gives 2, while null and 310261234 fall back to 1, the
        // same as 460001234 and 460021234.
        String[][] cases = { { "460001234", "1" }, { "460021234", "1" }, { null, "1" }, { "460011234", "3" },
                { "460031234", "2" }, { "310261234", "1" } };
        for (String[] imsiAndSp : cases) {
            phone.setSubscriberId(imsiAndSp[0]);
            // getSP(activity) reads the IMSI afresh on each call and returns an int.
            assertEquals(imsiAndSp[0], Integer.parseInt(imsiAndSp[1]), PayManager.getSP(activity));
        }
        phone.setSubscriberId("460011234");
        PayManager.init(activity);
        phone.setSubscriberId("460031234");
        // init kept code 3; the no-argument getSP returns that kept value as a string and ignores
        // the later IMSI change.
        assertEquals("3", PayManager.getSP());
    }

    @Test
    public void deviceAndAppInformation() {
        phone.setSubscriberId(null);
        PayManager.init(activity);

        Locale[] locales = { new Locale("zh", "TW"), new Locale("zh", "HK"), Locale.CHINA, Locale.US };
        String[] languages = { "2", "2", "1", "1" };
        for (int i = 0; i < locales.length; i++) {
            // The locale is changed on the same activity that init received, so each getLanguage
            // call sees the new locale.
            activity.getResources().getConfiguration().locale = locales[i];
            assertEquals(locales[i].toString(), languages[i], PayManager.getLanguage());
        }

        assertEquals("1.0.0", PayManager.getVersion());

        phone.setDeviceId("861234567890123");
        phone.setLine1Number("13800000000");
        assertEquals("861234567890123", PayManager.getDevice());
        assertEquals("13800000000", PayManager.getPhone());
        phone.setDeviceId(null);
        phone.setLine1Number(null);
        // A null device id or line number is reported as the string nil, never as null.
        assertEquals("nil", PayManager.getDevice());
        assertEquals("nil", PayManager.getPhone());

        assertEquals("0", PayManager.getMusicSwitch());
        assertNull(PayManager.moreGames());
        assertNull(PayManager.exitGame());
    }

    @Test
    public void sourceIdComesFromTheMetaData() {
        PayManager.init(activity);
        Bundle metaData = new Bundle();
        metaData.putInt("SG_SOURCEID", 402);
        appPackage().applicationInfo.metaData = metaData;
        // The int metadata value comes back as a string; with no metadata the default 401 is
        // returned.
        assertEquals("402", PayManager.getSourceId());
        appPackage().applicationInfo.metaData = null;
        assertEquals("401", PayManager.getSourceId());
    }

    @Test
    public void checkMd5GivesTheFirstSignaturesHash() {
        PayManager.init(activity);
        Signature first = new Signature("3082012a");
        appPackage().signatures = new Signature[] { first, new Signature("3082012b") };
        // checkMD5 returns the decimal hashCode of the first signature only; the second signature
        // plays no part.
        assertEquals(String.valueOf(first.hashCode()), PayManager.checkMD5());
    }
}
