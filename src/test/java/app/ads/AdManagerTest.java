/*
 * Runs the interstitial flow once for each of the three network names on one Robolectric activity.
 * Each pass loads, lets the main looper settle, shows, and checks that a LoadingDialog appears. It
 * then checks that within four simulated seconds the dialog is gone and the caller's callback has
 * run.
 */
package app.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.milarel.cutewallpapers.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import dialog.LoadingDialog;

/** The interstitial shows its loading dialog, then always lets the caller go on. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void showInterstitialClosesOnEveryNetworkWhenNoAdIsReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String network : new String[] {"admob", "ironsource", "applovin"}) {
            SplashActivity.adsNetwork = network;
            AdManager.loadInterstitial(activity);
            shadowOf(Looper.getMainLooper()).idle();
            // A one-element array lets the lambda set the flag that the assertions read.
            boolean[] closed = {false};

            AdManager.showInterstitial(activity, () -> closed[0] = true);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof LoadingDialog);
            // Moves the main looper's clock four seconds on, running every task posted within that
            // time, which is the longest the test lets the caller wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

            assertTrue(network, closed[0]);
            assertFalse(network, loading.isShowing());
        }
    }
}
