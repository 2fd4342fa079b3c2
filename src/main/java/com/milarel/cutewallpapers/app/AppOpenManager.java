/*
 * Loads one app-open ad with the AdMob id held in SplashActivity.openAppAdmobId and shows it over
 * whichever activity was last started or resumed. That activity is tracked through the lifecycle
 * callbacks the manager registers on itself at construction. fetchAd keeps the listener that both
 * the load and the later show report to, so showAd must come after onLoaded; calling it first
 * finds no ad and throws NullPointerException. Showing ends with onClosed whether the ad is
 * dismissed or fails to show, and the used ad is dropped, so each show needs a new fetchAd.
 */
package com.milarel.cutewallpapers.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.milarel.cutewallpapers.activity.SplashActivity;

/**
 * Loads the AdMob app-open ad and shows it over the activity in front.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private Activity currentActivity;
    private AppOpenAd appOpenAd;
    private AppOpenListener listener;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void fetchAd(AppOpenListener listener) {
        this.listener = listener;
        AppOpenAd.load(application, SplashActivity.openAppAdmobId, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        listener.onLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        listener.onError();
                    }
                });
    }

    public void showAd() {
        // Both outcomes clear the ad and call onClosed, so the caller moves on either way and a
        // used ad is never shown twice.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                listener.onClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                listener.onClosed();
            }
        });
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Comparing first means that an older activity destroyed after a newer one has started
        // does not clear the newer one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public interface AppOpenListener {
        void onError();

        void onLoaded();

        void onClosed();
    }
}
