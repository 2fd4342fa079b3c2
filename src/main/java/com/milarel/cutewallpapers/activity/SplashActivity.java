/*
 * Startup screen that settles ad consent, loads ad unit ids from the Firebase ads node into public
 * static fields, and then hands off to MainActivity through AdManager.initAndNavigate. Every
 * consent outcome except a dismissal without consent leads to loadAdsFromDatabase: update
 * failures, form load errors, an unneeded form and obtained consent all continue. A dismissal that
 * leaves consent unobtained reloads the form. The statics start with fixed initial values and keep
 * them for any key the database does not supply.
 */
package com.milarel.cutewallpapers.activity;

import static android.content.ContentValues.TAG;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.milarel.cutewallpapers.R;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.ads.AdManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SplashActivity extends AppCompatActivity {

    public static String adsNetwork = "AdsNetwork";
    /**
     * Public statics, so the ids remain readable after this activity ends; onDataChange replaces
     * them with database values.
     */
    public static String openAppAdmobId = "123",bannerAdmobId = "123",interstitialAdmobId = "123",nativeAdmobId = "123";
    public static String openAppAppLovinId = "123",bannerAppLovinId = "123",nativeAppLovinId = "123",interstitialAppLovinId = "123";
    public static String ironSourceAppKey = "123";
    /**
     * Reassigned on each loadAdsFromDatabase call.
     */
    static DatabaseReference databaseReference;




    private ConsentInformation consentInformation;

    private ConsentForm consentForm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Lets the window extend past the screen edges, so the splash layout can draw under the
        // system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_splash);
        // Initializes the Audience Network SDK before any consent or ad work.
        AudienceNetworkAds.initialize(this);

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();



        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // The success callback issues a second update with the same params, and the callbacks of
        // that nested request choose the next step.
        consentInformation.requestConsentInfoUpdate(
                this, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        consentInformation.requestConsentInfoUpdate(
                                SplashActivity.this,
                                params,
                                () -> {
                                    // An available form goes to loadConsentForm, which still shows
                                    // it only when consent is required; otherwise ads load
                                    // straight away.
                                    if (consentInformation.isConsentFormAvailable()){
                                        Log.d(TAG, "onConsentInfoUpdateSuccess: ");
                                        loadConsentForm();
                                    }else {
                                        Log.d(TAG, "onConsentInfoUpdateSuccess: Form Not available " );
                                        loadAdsFromDatabase();
                                    }
                                },
                                formError -> {
                                    Log.d(TAG, "onConsentInfoUpdateFailure: "+formError );
                                    loadAdsFromDatabase();
                                });
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        Log.d(TAG, "onConsentInfoUpdateFailure: "+formError );
                        // A failed update still proceeds to loading ads, so startup continues
                        // without consent information.
                        loadAdsFromDatabase();
                    }
                });
    }



    /**
     * Reads the ads node once; on success the statics are filled and navigation is posted, while
     * on cancellation a toast is the only action.
     */
    void loadAdsFromDatabase(){
        try {
            databaseReference = FirebaseDatabase.getInstance().getReference("ads");

            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Toast.makeText(SplashActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Each child overwrites the same statics, so the last child's values are the
                    // ones used, and one navigation is posted after the loop.
                    for (DataSnapshot data: snapshot.getChildren()){
                        Map<String, Object> map = (HashMap<String, Object>) data.getValue();
                        // A child without a value is skipped.
                        if (map == null) continue;
                        // A missing key keeps the value the static already holds.
                        adsNetwork=Objects.toString(map.get("AdsNetwork"), adsNetwork);

                        openAppAdmobId=Objects.toString(map.get("OPENAPP_ID_ADMOB"), openAppAdmobId);
                        bannerAdmobId=Objects.toString(map.get("BANNER_ID_ADMOB"), bannerAdmobId);
                        interstitialAdmobId=Objects.toString(map.get("INTERS_ID_ADMOB"), interstitialAdmobId);
                        nativeAdmobId=Objects.toString(map.get("NATIVE_ID_ADMOB"), nativeAdmobId);

                        // Shows the current open-app and banner AdMob ids once per child, after
                        // the AdMob fields are updated.
                        Toast.makeText(SplashActivity.this, openAppAdmobId + "   \n "+ bannerAdmobId, Toast.LENGTH_SHORT).show();

                        openAppAppLovinId=Objects.toString(map.get("OPENAPP_ID_APPLOVIN"), openAppAppLovinId);
                        bannerAppLovinId=Objects.toString(map.get("BANNER_ID_APPLOVIN"), bannerAppLovinId);
                        interstitialAppLovinId=Objects.toString(map.get("INTERS_ID_APPLOVIN"), interstitialAppLovinId);
                        nativeAppLovinId=Objects.toString(map.get("NATIVE_ID_APPLOVIN"), nativeAppLovinId);

                        ironSourceAppKey = Objects.toString(map.get("IRONSOURCE_APP_KEY"), ironSourceAppKey);
                    }


                        // Navigation waits 1000 ms after the data arrives, so a snapshot delivered
                        // at time t navigates at about t plus one second; it also runs when the
                        // node has no children, keeping the initial ids.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                // This method will be executed once the timer is over
                                AdManager.initAndNavigate(SplashActivity.this, new Intent(SplashActivity.this, MainActivity.class));

                            }
                        }, 1000L);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
            // If setting up the read throws, navigation happens at once without the delay, using
            // whatever ids the statics hold.
            AdManager.initAndNavigate(SplashActivity.this, new Intent(SplashActivity.this, MainActivity.class));

        }
    }


    /**
     * Loads the form, then shows it only when status is REQUIRED; any other status, or a load
     * error, continues to the ad load.
     */
    public void loadConsentForm() {
        // Loading a consent form.
        UserMessagingPlatform.loadConsentForm(
                SplashActivity.this,
                consentForm -> {
                    // Keeps the most recently loaded form.
                    this.consentForm = consentForm;
                    if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED){
                        consentForm.show(
                                SplashActivity.this,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {

                                        if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED){
                                            loadAdsFromDatabase();
                                            Log.d(TAG, "onConsentFormDismissed: OBTAINED" );
                                        }
                                        // The form is reloaded after any other dismissal, so it
                                        // returns for as long as status stays REQUIRED.
                                        else loadConsentForm();
                                    }
                                });
                    } else {
                        Log.d(TAG, "onConsentFormLoadSuccess: else");
                        loadAdsFromDatabase();
                    }
                },
                loadError -> {
                    Log.d(TAG, "onConsentFormLoadFailure: "+loadError );
                    loadAdsFromDatabase();
                    });
    }

}
