/*
 * Picks one of three ad SDKs from the string SplashActivity.adsNetwork: "applovin", "ironsource",
 * or any other value for Google Mobile Ads. For that SDK it handles leaving the splash screen,
 * banners, interstitials and AppLovin native ads. Loaded ads sit in static fields shared by all
 * callers. loadInterstitial fills them, and showInterstitial uses them and then calls
 * loadInterstitial again to refill. initAndNavigate is expected to run first, because it sets up
 * the chosen SDK and starts the first interstitial load. Banner and native methods find their
 * containers by fixed view ids, so the caller's layout must contain the ids used by the branch
 * that runs.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.milarel.cutewallpapers.R;
import com.milarel.cutewallpapers.activity.SplashActivity;
import com.milarel.cutewallpapers.adapter.AdsApplication;
import com.milarel.cutewallpapers.app.AppOpenManager;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import dialog.LoadingDialog;

public abstract class AdManager {
    /**
     * Google interstitial stored by the load callback, with null meaning none is ready.
     * loadInterstitial skips loading while it is non-null, and the show callback clears it, so
     * each loaded ad is shown at most once.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Google banner view that loadBanner last created; each Google-mode call replaces this
     * reference with a new AdView.
     */
    private static AdView adView;
    /**
     * ironSource banner that loadBanner creates and passes to IronSource.destroyBanner on the next
     * ironsource-mode call.
     */
    public static IronSourceBannerLayout ironSourceBanner;
    /**
     * AppLovin interstitial that loadInterstitial creates. showInterstitial reads it, and it stays
     * null if no AppLovin interstitial unit id was ever set.
     */
    private static MaxInterstitialAd maxInterstitialAd;
    /**
     * Only the load callback sets this to true. A load failure, a close, or a skipped show sets it
     * to false. While it is true, loadInterstitial does not create a new MaxInterstitialAd, so a
     * loaded ad is not replaced before it is shown.
     */
    private static boolean applovinReady;
    static MaxAdView maxAdView;
    /**
     * Static loader, plus the native ad it last delivered. All callers of loadNativeAd share this
     * one slot, so each new load result destroys the ad stored before it.
     */
    static MaxNativeAdLoader maxNativeAdLoader;
    static MaxAd maxNativeAd;

    /**
     * Sets up Audience Network and the selected SDK, then starts intent and finishes the splash
     * activity. For AppLovin and ironSource the move to the next screen happens after a fixed 4000
     * ms, whether or not setup or the first load has finished. For Google it waits for the app
     * open ad to fail, or to be shown and closed.
     */
    public static void initAndNavigate(Activity activity, Intent intent) {
        AudienceNetworkAds.initialize(activity);

        if (SplashActivity.adsNetwork.equalsIgnoreCase("applovin")) {
            // Init Applovin
            AppLovinSdk.getInstance(activity).setMediationProvider("max");
            // The first AppLovin interstitial load is put off until the SDK reports that it has
            // finished setting up.
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    loadInterstitial(activity);
                }
            });
            // A Handler built without a looper binds to the calling thread's looper. This method
            // must therefore run on the main thread, which also owns the activity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                    activity.finish();
                }
            }, 4000);
        }
        else if (SplashActivity.adsNetwork.equalsIgnoreCase("ironsource")) {
            // Init ironSource
            IronSource.setConsent(true);
            IronSource.init(activity, SplashActivity.ironSourceAppKey);
            // ironSource init gives no completion callback here, so the first interstitial load is
            // requested right after init.
            loadInterstitial(activity);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                    activity.finish();
                }
            }, 4000);
        }
        else {
            // Any exception thrown while fetching, for example if appOpenManager is null, goes to
            // the catch block, which moves on at once without an app open ad.
            try {
                // onError and onClosed each start the next screen, queue an interstitial and
                // finish. onLoaded only shows the app open ad, and onClosed does the moving on
                // after it is dismissed.
                AdsApplication.appOpenManager.fetchAd(new AppOpenManager.AppOpenListener() {

                    @Override
                    public void onError() {
                        Log.e("AAAAAAAAA","onError: ");
                        activity.startActivity(intent);
                        loadInterstitial(activity);
                        activity.finish();
                    }

                    @Override
                    public void onLoaded() {
                        Log.e("AAAAAAAAA","onLoaded: ");
                        AdsApplication.onAppOpenAdLoaded();
                        AdsApplication.appOpenManager.showAd();
                    }

                    @Override
                    public void onClosed() {
                        Log.e("AAAAAAAAA","onClosed: ");
                        activity.startActivity(intent);
                        loadInterstitial(activity);
                        activity.finish();
                    }
                });
            } catch (Exception e) {
                // Same fallback as onError: start the next screen, begin the interstitial load,
                // and close the splash activity.
                activity.startActivity(intent);
                loadInterstitial(activity);
                activity.finish();
            }
        }
    }

    /**
     * Turns the display width from pixels into density-independent pixels, the width unit the
     * anchored adaptive banner size takes. For example, 1080 px at density 2.75 gives 392.7, and
     * the int cast truncates it to 392 dp.
     */
    public static AdSize getAdaptiveBannerSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Puts one banner into the calling activity. In ironSource and AppLovin modes it hides
     * ad_layout and adds the banner to bannerContainer. In Google mode it shows a shimmer
     * placeholder in shimmer_container_banner, and the load callback replaces it with the banner
     * in banner_container.
     */
    public static void loadBanner(Activity activity) {
        if (SplashActivity.adsNetwork.equalsIgnoreCase("ironsource")) {
            ((RelativeLayout)activity.findViewById(R.id.ad_layout)).setVisibility(View.GONE);
            if (ironSourceBanner != null) {
                IronSource.destroyBanner(ironSourceBanner);
                // A new SMART-size banner is created, attached to bannerContainer and then loaded.
                // Attaching it before loading lets the result appear in place.
                ironSourceBanner = IronSource.createBanner(activity, ISBannerSize.SMART);
                ((RelativeLayout)activity.findViewById(R.id.bannerContainer)).addView(ironSourceBanner);
                IronSource.loadBanner(ironSourceBanner);
            }
            else {
                IronSource.destroyBanner(ironSourceBanner);
                ironSourceBanner = IronSource.createBanner(activity, ISBannerSize.SMART);
                ((RelativeLayout)activity.findViewById(R.id.bannerContainer)).addView(ironSourceBanner);
                IronSource.loadBanner(ironSourceBanner);
            }
        }
        else if (SplashActivity.adsNetwork.equalsIgnoreCase("applovin")) {
            // No AppLovin banner is created when no banner unit id was set; ad_layout is still
            // left visible in that case.
            if (SplashActivity.bannerAppLovinId != null) {
                ((RelativeLayout)activity.findViewById(R.id.ad_layout)).setVisibility(View.GONE);
                RelativeLayout parent = activity.findViewById(R.id.bannerContainer);
                maxAdView = new MaxAdView(SplashActivity.bannerAppLovinId, activity);
                maxAdView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdExpanded(MaxAd ad) {

                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {

                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {

                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        // bannerContainer is made visible only after a successful load and is
                        // hidden on failure. Until the first callback, it keeps whatever
                        // visibility the layout gives it.
                        parent.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    }

                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        parent.setVisibility(View.VISIBLE);
                    }
                });
                parent.addView(maxAdView);
                maxAdView.loadAd();
            }
        }
        else {
            RelativeLayout adContainerView = activity.findViewById(R.id.banner_container);
            ShimmerFrameLayout container = activity.findViewById(R.id.shimmer_container_banner);
            // The shimmer stands in for the banner while the request is in flight. Both load
            // callbacks stop it and hide it, whatever the outcome.
            container.setVisibility(View.VISIBLE);
            if (!container.isShimmerStarted()) {
                container.startShimmer();
            }

            adView = new AdView(activity);
            AdSize adSize = getAdaptiveBannerSize(activity);
            // Size and unit id are set before loadAd, because the Google Mobile Ads SDK refuses to
            // load an AdView that lacks either one.
            adView.setAdSize(adSize);
            adView.setAdUnitId(SplashActivity.bannerAdmobId);

            AdRequest adRequest = new AdRequest.Builder().build();

            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    if (container.isShimmerStarted()) {
                        container.stopShimmer();
                    }
                    container.setVisibility(View.GONE);
                    adContainerView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (container.isShimmerStarted()) {
                        container.stopShimmer();
                    }
                    container.setVisibility(View.GONE);
                    // The banner container is shown only on success. On failure both the
                    // placeholder and the container are hidden, so no empty space is left.
                    adContainerView.setVisibility(View.VISIBLE);
                }
            };

            adView.setAdListener(adListener);
            adContainerView.addView(adView);
            adView.loadAd(adRequest);
        }
    }

    /**
     * Starts loading one interstitial for the selected network and returns at once. Results arrive
     * later in callbacks that update the static fields. AppLovin is skipped while applovinReady is
     * true, and Google is skipped while interstitialAd is non-null. ironSource keeps its ad inside
     * the SDK, so each call simply asks it to load.
     */
    public static void loadInterstitial(Activity activity) {
        if (SplashActivity.adsNetwork.equalsIgnoreCase("ironsource")) {
            IronSource.loadInterstitial();
        }
        else if (SplashActivity.adsNetwork.equalsIgnoreCase("applovin")) {
            if (!applovinReady) {
                if (SplashActivity.interstitialAppLovinId != null) {
                    // A fresh MaxInterstitialAd replaces the field each time this branch runs. Its
                    // listener handles only load success and failure, which drive applovinReady.
                    maxInterstitialAd = new MaxInterstitialAd(SplashActivity.interstitialAppLovinId, activity);
                    maxInterstitialAd.setListener(new MaxAdViewAdListener() {
                        @Override
                        public void onAdExpanded(MaxAd ad) {

                        }

                        @Override
                        public void onAdCollapsed(MaxAd ad) {

                        }

                        @Override
                        public void onAdDisplayed(MaxAd ad) {

                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {

                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {

                        }

                        @Override
                        public void onAdLoadFailed(String adUnitId, MaxError error) {
                            applovinReady = false;
                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                        }

                        @Override
                        public void onAdLoaded(MaxAd ad) {
                            applovinReady = true;
                        }
                    });
                    maxInterstitialAd.loadAd();
                }
            }
        }
        else {
            if (interstitialAd == null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                // The callback runs later. Until it succeeds, interstitialAd stays null and
                // showInterstitial falls through to onClosed.
                InterstitialAd.load(activity, SplashActivity.interstitialAdmobId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("Mediation", loadAdError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("Mediation","onAdLoaded");
                    }
                });
            }
        }
    }

    /**
     * Tries to show the current interstitial and then reloads. Callers continue from
     * listener.onClosed, which runs when the ad is closed, or at once when no ad is ready. A modal
     * loading dialog is shown first. It is dismissed right away for ironSource and AppLovin, but
     * on the Google path it stays up for 3500 ms.
     */
    public static void showInterstitial(Activity activity, AdClosedListener listener) {
        LoadingDialog loadin = new LoadingDialog(activity, R.style.Custom);
        loadin.setCancelable(false);
        loadin.setCancelable(false);
        loadin.setCanceledOnTouchOutside(false);
        loadin.show();
        if (SplashActivity.adsNetwork.equalsIgnoreCase("ironsource")) {
            loadin.dismiss();
            if(IronSource.isInterstitialReady()){
                // The old listener is removed and a new one set just before showing. This makes
                // the close and show-failure callbacks reach this call's listener and activity
                // rather than an earlier caller's.
                IronSource.removeInterstitialListener();

                IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
                    @Override
                    public void onAdReady(AdInfo adInfo) {

                    }

                    @Override
                    public void onAdLoadFailed(IronSourceError ironSourceError) {

                    }

                    @Override
                    public void onAdOpened(AdInfo adInfo) {

                    }

                    @Override
                    public void onAdShowSucceeded(AdInfo adInfo) {
                    }

                    @Override
                    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                        listener.onClosed();
                        loadInterstitial(activity);
                    }

                    @Override
                    public void onAdClicked(AdInfo adInfo) {

                    }

                    @Override
                    public void onAdClosed(AdInfo adInfo) {
                        listener.onClosed();
                        loadInterstitial(activity);
                    }
                });
                IronSource.showInterstitial();
            }
            else {
                // Nothing is ready in ironSource, so the caller continues at once and another load
                // is requested.
                listener.onClosed();
                loadInterstitial(activity);
            }

        }
        else if (SplashActivity.adsNetwork.equalsIgnoreCase("applovin")) {
            loadin.dismiss();
            try {
                // Both the SDK's isReady and the local flag must be true. If maxInterstitialAd is
                // null, for example with no AppLovin interstitial unit id, this line throws, and
                // the catch treats it as not ready.
                if (maxInterstitialAd.isReady() && applovinReady) {
                    maxInterstitialAd.showAd();
                    // Setting the listener after showAd replaces the load listener. onAdHidden
                    // clears the flag before reloading, so loadInterstitial builds a new
                    // MaxInterstitialAd instead of returning early.
                    maxInterstitialAd.setListener(new MaxAdViewAdListener() {
                        @Override
                        public void onAdExpanded(MaxAd ad) {

                        }

                        @Override
                        public void onAdCollapsed(MaxAd ad) {

                        }

                        @Override
                        public void onAdDisplayed(MaxAd ad) {

                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {
                            applovinReady = false;
                            listener.onClosed();
                            loadInterstitial(activity);
                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {

                        }

                        @Override
                        public void onAdLoadFailed(String adUnitId, MaxError error) {

                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                        }

                        @Override
                        public void onAdLoaded(MaxAd ad) {

                        }
                    });
                }
                else {
                    listener.onClosed();
                    applovinReady = false;
                    loadInterstitial(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                applovinReady = false;
                listener.onClosed();
                loadInterstitial(activity);
            }
        }
        else {
            // The Google path waits 3500 ms with the dialog up, so a load still in flight can
            // finish before interstitialAd is checked.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadin.dismiss();

                    if (interstitialAd != null) {
                        interstitialAd.show(activity);

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // By now onAdShowedFullScreenContent has cleared interstitialAd,
                                // so this loadInterstitial call starts a new load instead of
                                // stopping at its null check.
                                listener.onClosed();
                                loadInterstitial(activity);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                    else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        // No ad was loaded in time, so the caller continues without one and a load
                        // is started for next time.
                        listener.onClosed();
                        loadInterstitial(activity);
                    }
                }
            }, 3500);
        }
    }


    /**
     * Loads one AppLovin native ad, rendered by the SDK's default template, into
     * applovinContainer. When it arrives, layout is hidden and card and applovinContainer are
     * shown. With no native unit id nothing is requested, and on load failure the views stay as
     * they were.
     */
    public static void loadNativeAd(Context context, FrameLayout applovinContainer, CardView card, LinearLayout layout) {
        String adUnitId = SplashActivity.nativeAppLovinId;
        if (adUnitId != null) {
            maxNativeAdLoader = new MaxNativeAdLoader(adUnitId, context);
            maxNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                    super.onNativeAdLoaded(nativeAdView, ad);
                    card.setVisibility(View.VISIBLE);
                    applovinContainer.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.GONE);
                    card.setVisibility(View.VISIBLE);
                    // The previously stored native ad is destroyed before the new one replaces it
                    // in the shared static field.
                    if (maxNativeAd != null) {
                        maxNativeAdLoader.destroy(maxNativeAd);
                    }
                    // Save ad for cleanup.
                    maxNativeAd = ad;

                    // Add ad view to view.
                    applovinContainer.removeAllViews();
                    // Clearing the container first leaves exactly one ad view in it, even when the
                    // same gallery row is bound again and loads another ad.
                    applovinContainer.addView(nativeAdView);
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                    super.onNativeAdLoadFailed(adUnitId, error);
                }
            });
            maxNativeAdLoader.loadAd();
        }
    }

    /**
     * Completion callback for showInterstitial. onClosed means the caller may go on, either after
     * an ad was shown and dismissed or because none could be shown.
     */
    public interface AdClosedListener {
        void onClosed();
    }
}
