/*
 * Shows a two-column grid of page numbers from minPage to maxPage and opens a slider dialog on the
 * tapped one. onCreate first starts an asynchronous consent info request that shows the consent
 * form when required. It then reads ad ids from private preferences, loads a banner, builds the
 * grid and fills it with populatePages. The images list is shared: the adapter draws from it, and
 * the slider receives it with the tapped position. The options menu offers sharing the app and a
 * rating dialog that opens the store listing.
 */
package com.milarel.cutewallpapers.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milarel.cutewallpapers.R;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import dialog.LoadingDialog;

import app.ads.AdManager;
import app.ads.GalleryAdapter;

import network.ConnectionChecker;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private String tag = MainActivity.class.getSimpleName();
    private ArrayList<String> cachedItems = new ArrayList<>();
    private ArrayList<String> selectedItems = new ArrayList<>();
    private int selectedPosition = 0;
    private RecyclerView recyclerView;
    private GalleryAdapter adapter;
    /**
     * Page numbers behind the grid; the adapter gets this same list, so populatePages edits it in
     * place and then notifies the adapter.
     */
    private ArrayList<Integer> images;
    private ProgressDialog progressDialog;
    private androidx.appcompat.app.AlertDialog rateDialog;
    Boolean hasNetwork = false;
    ConnectionChecker connectionChecker;
    AlertDialog loadingDialog;
    public int pageSize = 7;
    /**
     * Inclusive page range, so 1 to 240 yields 240 grid items.
     */
    public static int minPage = 1, maxPage = 240;
    String bannerId, interstitialId, appId;


    //consent

    private void logConsentError(FormError formError) {
        // Consent gathering failed.
        Log.w(tag, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
    }

    /**
     * Clears before refilling, so repeated calls do not duplicate pages; images and adapter must
     * already exist, which onCreate ensures by calling this last.
     */
    private void populatePages() {
        images.clear();
        for (int n = minPage; n <= maxPage; n++) {
            images.add(n);
        }
        adapter.notifyDataSetChanged();
    }

    private void handleConsentResult(ConsentInformation consentInformation, FormError formError) {
        // A null formError means the consent flow finished without error.
        if (formError != null) {
            // Consent gathering failed.
            Log.w(tag, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }

        consentInformation.canRequestAds();
    }

    private void showConsentForm(ConsentInformation consentInformation) {
        // The form is loaded and shown only if the consent state requires it; the callback runs
        // once the form is dismissed or when no form is needed.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                this, formError -> handleConsentResult(consentInformation, formError));
    }

    void showRateDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.ratethisapp_msg));
        builder.setTitle(getResources().getString(R.string.ratethisapp_title));
        builder.setPositiveButton(getResources().getString(R.string.rate_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Opens the store listing for this app's package name.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // Keeps the latest dialog; each call builds and shows a new one.
        rateDialog = builder.create();
        rateDialog.show();
    }

    public void shareApp() {
        Intent sendIntent = new Intent();
        // labelRes is the resource id of the app label, resolved by getString below.
        int stringId = this.getApplicationInfo().labelRes;
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the app label, a separator line of repeated characters and the store
        // listing address for this package.
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.getString(stringId) + "\n\u21D3\u21D3\u21D3\u21D3\u21D3\u21D3\u21D3\u21D3\u21D3\u21D3\u21D3\u21D3\u21D3\u21D3\u21D3\u21D3\u21D3\u21D3\u21D3\nhttp://play.google.com/store/apps/details?id=" + getPackageName());        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Debug settings force EEA geography only on devices registered as test devices, so the
        // consent form can be exercised outside the EEA.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("test")
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .build();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The update runs asynchronously: on success the form is shown if required, on failure the
        // error is logged, and the rest of onCreate continues without waiting.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> showConsentForm(consentInformation),
                formError -> logConsentError(formError));
        loadingDialog = new LoadingDialog(this, R.style.Custom);
        // Outside taps do not close this dialog; the cancel listener does nothing, so cancelling
        // with back just dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // Each ad id falls back to the same default string when its key is absent from the private
        // Ads_File preferences.
        SharedPreferences prefs = getSharedPreferences("Ads_File", MODE_PRIVATE);
        bannerId = prefs.getString("ABanner", "No name defined");//"No name defined" is the default value.
        interstitialId = prefs.getString("AInterstitial", "No name defined");//"No name defined" is the default value.
        appId = prefs.getString("AppID", "No name defined");//"No name defined" is the default value.

        AdManager.loadBanner(this);

        // initialize toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressDialog = new ProgressDialog(this);
        images = new ArrayList<>();
        adapter = new GalleryAdapter(getApplicationContext(), images);
        // Two columns; the span lookup below lets some items take the full width.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 1 fills the whole row, view type 0 takes one column
                switch (adapter.getItemViewType(position)) {
                    case 1:
                        // Returning the span count makes a type 1 item take a whole row, here both
                        // of the 2 columns.
                        return layoutManager.getSpanCount();
                    case 0:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.wait_plz), Toast.LENGTH_LONG).show();
        connectionChecker = new ConnectionChecker(getApplicationContext());
        // Connectivity is checked once here; when offline no touch listener is added, so grid
        // items stay untappable until the activity is created again.
        hasNetwork = connectionChecker.isConnected();
        if (hasNetwork) {
            recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(getApplicationContext(), recyclerView, new GalleryAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    Bundle bundle = new Bundle();
                    // The slider receives the whole page list and the tapped index.
                    bundle.putSerializable("images", images);
                    bundle.putInt("position", position);

                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ImageSliderFragment imageSlider = ImageSliderFragment.newInstance();
                    imageSlider.setArguments(bundle);
                    // show adds the fragment through this transaction under the tag slideshow and
                    // commits it.
                    imageSlider.show(ft, "slideshow");
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

        }
        // Filled last, after the adapter is attached, so the grid redraws with all pages.
        populatePages();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // Returning true displays the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share_app:
                shareApp();
                return true;

            case R.id.rate_app:
                showRateDialog();
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
