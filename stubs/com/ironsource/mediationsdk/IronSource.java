// Stand-in for the ironSource mediation SDK (not served here): init is accepted, no ad is ready.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

public final class IronSource {
    private static LevelPlayInterstitialListener interstitialListener;

    private IronSource() {
    }

    public static void setConsent(boolean consent) {
    }

    public static void init(Activity activity, String appKey) {
    }

    public static void loadInterstitial() {
        if (interstitialListener != null) {
            // Fails synchronously, inside the loadInterstitial call.
            interstitialListener.onAdLoadFailed(new IronSourceError(1, "No ads to show"));
        }
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial() {
        if (interstitialListener != null) {
            interstitialListener.onAdShowFailed(
                    new IronSourceError(1, "No ads to show"), new AdInfo());
        }
    }

    public static void removeInterstitialListener() {
        interstitialListener = null;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        // Only detaches the view from its parent; nothing else is released.
        if (banner != null && banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    /**
     * Does nothing, so no banner ever loads.
     */
    public static void loadBanner(IronSourceBannerLayout banner) {
    }
}
