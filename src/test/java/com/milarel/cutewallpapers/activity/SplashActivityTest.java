/*
 * Starts SplashActivity with ad settings read from a JSON file named by the firebase.database.file
 * system property and runs six simulated seconds. It then checks which ad network and ids end up
 * in SplashActivity's static fields and whether the splash moved on to MainActivity. Each test
 * that writes a database file sets the property, and the property is cleared after every test, so
 * the next test starts without it, as the first test expects.
 */
package com.milarel.cutewallpapers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The splash reads the ad settings and moves on through each network's start. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void sampleDatabase() {
        System.clearProperty("firebase.database.file");
    }

    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return splash;
    }

    private void useDatabase(String json) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty("firebase.database.file", file.getPath());
    }

    private static String child(String network, String suffix) {
        // Builds one child: the network name plus nine id keys, each valued as its lower-cased key
        // with the suffix, so BANNER_ID_ADMOB with suffix -10 gives banner_id_admob-10.
        String json = "{\"AdsNetwork\": \"" + network + "\"";
        for (String key : new String[] {"OPENAPP_ID_ADMOB", "BANNER_ID_ADMOB", "INTERS_ID_ADMOB", "NATIVE_ID_ADMOB",
                "OPENAPP_ID_APPLOVIN", "BANNER_ID_APPLOVIN", "INTERS_ID_APPLOVIN", "NATIVE_ID_APPLOVIN", "IRONSOURCE_APP_KEY"}) {
            json += ", \"" + key + "\": \"" + key.toLowerCase() + suffix + "\"";
        }
        return json + "}";
    }

    private static void assertMovedToMain(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void sampleDatabaseReachesMainThroughAdMobAppOpen() {
        SplashActivity splash = startSplash();

        assertEquals("admob", SplashActivity.adsNetwork);
        assertEquals("sample-banner-admob", SplashActivity.bannerAdmobId);
        assertMovedToMain(splash);
    }

    @Test
    public void lastChildInKeyOrderGivesTheIdsForAppLovin() throws Exception {
        // Children 10 and 2 compare as numbers, so 2 is read first and 10 last. The AppLovin
        // values ending in -10 therefore win, including the ironSource key.
        useDatabase("{\"ads\": {\"10\": " + child("applovin", "-10") + ", \"2\": " + child("ironsource", "-2") + "}}");

        SplashActivity splash = startSplash();

        assertEquals("applovin", SplashActivity.adsNetwork);
        assertEquals("openapp_id_applovin-10", SplashActivity.openAppAppLovinId);
        assertEquals("inters_id_applovin-10", SplashActivity.interstitialAppLovinId);
        assertEquals("ironsource_app_key-10", SplashActivity.ironSourceAppKey);
        assertMovedToMain(splash);
        // The splash starts MainActivity only once, even though there are two children.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void emptyOrIncompleteSettingsStillMoveOn() throws Exception {
        // No children at all, and then a child with only AdsNetwork, must still reach
        // MainActivity.
        useDatabase("{\"ads\": {}}");
        assertMovedToMain(startSplash());

        useDatabase("{\"ads\": {\"0\": {\"AdsNetwork\": \"applovin\"}}}");
        assertMovedToMain(startSplash());
        assertEquals("applovin", SplashActivity.adsNetwork);
    }

    @Test
    public void ironSourceStartReachesMain() throws Exception {
        // The network is spelled IronSource here, and the empty suffix leaves each id as its bare
        // lower-cased key.
        useDatabase("{\"ads\": {\"0\": " + child("IronSource", "") + "}}");

        SplashActivity splash = startSplash();

        assertEquals("ironsource_app_key", SplashActivity.ironSourceAppKey);
        assertMovedToMain(splash);
    }

    @Test
    public void unreadableDatabaseShowsErrorAndStays() throws Exception {
        // A truncated document that cannot be parsed keeps the splash open with an error toast.
        useDatabase("{\"ads\": ");

        SplashActivity splash = startSplash();

        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
