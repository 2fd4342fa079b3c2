/*
 * Opens MainActivity under Robolectric with AdMob as the default network and checks the wallpaper
 * grid's layout and its banner and ad rows as they look when no ad fills. It also covers touches
 * on thumbnails and ad rows, the offline case and the two menu actions. The grid holds 240
 * wallpapers with a full-width ad row after every 40 of them, so an adapter position and its
 * wallpaper index differ by the number of ad rows before it. Taps are real touch events sent to
 * the RecyclerView, so they go through its click handling.
 */
package com.milarel.cutewallpapers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.ads.MaxAdView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.milarel.cutewallpapers.R;

import app.ads.GalleryAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The wallpaper grid, its banner and ad rows, taps and the menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Before
    public void admob() {
        // Runs before each test; tests that need another network set it again before opening the
        // activity.
        SplashActivity.adsNetwork = "admob";
    }

    private static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets the work posted during setup run before a test looks at the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView grid(MainActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static void tap(RecyclerView grid, int position) {
        // Scrolling and idling first makes sure a view holder exists for the position before it is
        // looked up.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View child = grid.findViewHolderForAdapterPosition(position).itemView;
        // The child's left and top are relative to the grid, which matches the coordinates of the
        // grid's own touch events.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up ten milliseconds apart at the same point form a tap that the grid turns
        // into a click.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int centerPixel(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void gridHasWallpapersInTwoColumnsWithFullWidthAdRows() throws Exception {
        MainActivity activity = open();
        RecyclerView grid = grid(activity);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();

        // 240 wallpapers plus five ad rows, one after each block of 40.
        assertEquals(245, grid.getAdapter().getItemCount());
        for (int position = 0; position < 245; position++) {
            // Each block is 40 wallpapers and one ad row, so ad rows sit at 40, 81, 122, 163 and
            // 204, every 41 positions.
            boolean adRow = position == 40 || position == 81 || position == 122 || position == 163 || position == 204;
            assertEquals(adRow ? 1 : 0, grid.getAdapter().getItemViewType(position));
            // Ad rows span both columns; wallpapers take one of the two.
            assertEquals(adRow ? 2 : 1, layout.getSpanSizeLookup().getSpanSize(position));
        }
        assertEquals(activity.getString(R.string.wait_plz), ShadowToast.getTextOfLatestToast());

        // The row after the first ad row shows item 41, drawable b41.
        grid.scrollToPosition(41);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView thumbnail = grid.findViewHolderForAdapterPosition(41).itemView.findViewById(R.id.thumbnail);
        // The drawable arrives asynchronously, so this polls with real sleeps for up to five
        // seconds, idling the main looper each time to run what was posted.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        Bitmap b41 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.b41);
        // Only the centre pixel is compared, so the check holds even if the shown bitmap has a
        // different size.
        assertEquals(centerPixel(b41), centerPixel(shown));
    }

    @Test
    public void admobBannerSlotIsHiddenWhenNoAdLoads() {
        MainActivity activity = open();
        ShimmerFrameLayout shimmer = activity.findViewById(R.id.shimmer_container_banner);

        // With no ad filled, both the banner container and its shimmer placeholder are hidden, and
        // the shimmer is not left running.
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
        assertEquals(View.GONE, shimmer.getVisibility());
        assertFalse(shimmer.isShimmerStarted());
    }

    @Test
    public void ironSourceAndAppLovinBannersGoIntoTheirContainer() {
        SplashActivity.adsNetwork = "ironsource";
        MainActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertTrue(((RelativeLayout) activity.findViewById(R.id.bannerContainer)).getChildAt(0) instanceof IronSourceBannerLayout);

        SplashActivity.adsNetwork = "applovin";
        // Opening a new activity after changing the network makes the banner set up again under
        // AppLovin.
        activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertTrue(((RelativeLayout) activity.findViewById(R.id.bannerContainer)).getChildAt(0) instanceof MaxAdView);
    }

    @Test
    public void adRowsBindOnAdMobAndAppLovin() {
        MainActivity activity = open();
        RecyclerView grid = grid(activity);
        for (String network : new String[] {"admob", "applovin"}) {
            SplashActivity.adsNetwork = network;
            // Creates and binds an ad row directly at position 40 under each network, without
            // scrolling.
            RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 1);
            grid.getAdapter().bindViewHolder(holder, 40);
            shadowOf(Looper.getMainLooper()).idle();
            // No ad fills here, so the row stays hidden.
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.card).getVisibility());
        }
    }

    @Test
    public void tappingAThumbnailOpensTheSliderAtThatWallpaper() {
        MainActivity activity = open();

        // Position 42 comes after one ad row, so the slider must open at wallpaper index 41.
        tap(grid(activity), 42);

        ImageSliderFragment slider = (ImageSliderFragment) activity.getSupportFragmentManager().findFragmentByTag("slideshow");
        assertEquals(41, ((ViewPager) slider.getView().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void tappingAShownAdRowOpensNoWallpaper() {
        MainActivity activity = open();
        RecyclerView grid = grid(activity);
        grid.scrollToPosition(40);
        shadowOf(Looper.getMainLooper()).idle();
        // An ad that fills shows its row.
        View row = grid.findViewHolderForAdapterPosition(40).itemView;
        // Both the row and its inner native layout are set visible, so the tap lands on an ad row
        // that is shown.
        row.setVisibility(View.VISIBLE);
        row.findViewById(R.id.native_ad_layout).setVisibility(View.VISIBLE);

        tap(grid, 40);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("slideshow"));
    }

    @Test
    public void lastItemAfterAFullBlockIsShown() {
        ArrayList<Integer> items = new ArrayList<>();
        for (int n = 1; n <= 81; n++) {
            items.add(n);
        }
        GalleryAdapter adapter = new GalleryAdapter(RuntimeEnvironment.getApplication(), items);

        // 81 wallpapers give ad rows at 40 and 81, so the count is 83, and the last position, 82,
        // is wallpaper 81 rather than a third ad row.
        assertEquals(83, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(82));
    }

    @Test
    public void withoutNetworkTapsOpenNothing() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectionChecker report no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = open();

        tap(grid(activity), 1);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("slideshow"));
    }

    @Test
    public void shareAppSendsLabelAndStoreLink() {
        MainActivity activity = open();

        shadowOf(activity).clickMenuItem(R.id.share_app);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the label, a newline and the store link.
        assertTrue(text.startsWith("Wallpapers\n"));
        assertTrue(text.endsWith("\nhttp://play.google.com/store/apps/details?id=com.milarel.cutewallpapers"));
    }

    @Test
    public void rateDialogOpensStoreOrCloses() {
        MainActivity activity = open();

        shadowOf(activity).clickMenuItem(R.id.rate_app);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.milarel.cutewallpapers", view.getDataString());

        // getNextStartedActivity consumes the intent it returns, so the null check after the
        // negative button only sees activities started after the first one.
        shadowOf(activity).clickMenuItem(R.id.rate_app);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
