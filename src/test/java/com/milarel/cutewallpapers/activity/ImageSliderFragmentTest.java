/*
 * Opens ImageSliderFragment over a MainActivity on the fifth of 240 wallpapers and presses its
 * save, share and set-as buttons. It then inspects the files written under a temporary external
 * storage folder, the toasts and the intents started. Every press may grant the storage permission
 * first, then runs four simulated seconds so the interstitial step finishes before anything is
 * checked. A wallpaper value n shows drawable bn and is saved as an, so position 4 in the list 1
 * to 240 gives b5 and a5.png.
 */
package com.milarel.cutewallpapers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.milarel.cutewallpapers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Save, share and set as, each behind the permission and the interstitial. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSliderFragmentTest {

    // FileProvider keeps its roots for the whole run, so every test uses one storage folder.
    private static Path storage;

    private MainActivity activity;
    private ImageSliderFragment slider;

    @Before
    public void openSliderAtFifthWallpaper() throws Exception {
        // The folder is created once and reused, since each test points both external storage
        // roots at the same folder again.
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Set to admob so every test goes through the AdMob branch of the interstitial step.
        SplashActivity.adsNetwork = "admob";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<Integer> images = new ArrayList<>();
        for (int n = 1; n <= 240; n++) {
            images.add(n);
        }
        show(images, 4);
    }

    private void show(ArrayList<Integer> images, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", images);
        bundle.putInt("position", position);
        slider = ImageSliderFragment.newInstance();
        slider.setArguments(bundle);
        slider.show(activity.getSupportFragmentManager(), "slideshow");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int button, boolean grant) {
        if (grant) {
            // The permission is granted on the application shadow before the click, so the
            // permission check passes at once. Without it, the click ends in a permission request
            // instead.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        slider.getView().findViewById(button).performClick();
        // Runs four simulated seconds of main-looper work so the action that follows the
        // interstitial has finished before the test checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private File saved(String name) {
        return new File(storage.toFile(), "DCIM/NewFolder/" + name);
    }

    private static void assertProviderUri(Uri uri) {
        assertEquals("content", uri.getScheme());
        assertEquals("com.milarel.cutewallpapers.provider", uri.getAuthority());
    }

    @Test
    public void saveWritesTheWallpaperAsPng() throws Exception {
        press(R.id.save, true);

        Bitmap written = BitmapFactory.decodeStream(new FileInputStream(saved("a5.png")));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding without density scaling keeps the resource at its pixel size, which is what the
        // saved PNG is compared against.
        options.inScaled = false;
        Bitmap wallpaper = BitmapFactory.decodeResource(activity.getResources(), R.drawable.b5, options);
        assertEquals(wallpaper.getWidth(), written.getWidth());
        assertEquals(wallpaper.getHeight(), written.getHeight());
        // One sample pixel checks the content, on top of the matching width and height.
        assertEquals(wallpaper.getPixel(45, 80), written.getPixel(45, 80));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesTheWallpaperOfTheListEntryShown() {
        // Position 1 of [9, 3] holds value 3, so the file must be a3.png, named from the value and
        // not from the index.
        show(new ArrayList<>(Arrays.asList(9, 3)), 1);

        press(R.id.save, true);

        assertTrue(saved("a3.png").exists());
    }

    @Test
    public void failedWriteIsNotReportedAsSaved() throws Exception {
        // Points the public directory at a regular file, so nothing can be created beneath it and
        // the write fails.
        ShadowEnvironment.setExternalStoragePublicDirectory(Files.createTempFile("storage", ".png"));

        press(R.id.save, true);

        assertNotEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionOpensTheAppSettings() {
        press(R.id.save, false);
        // With no grant, the click ends in a request that the shadow records instead of answering.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The refusal is delivered by hand, because Robolectric never answers the request itself.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.milarel.cutewallpapers", settings.getDataString());
        assertTrue(!saved("a5.png").exists());
    }

    @Test
    public void shareSendsTheWallpaperWithTheStoreLink() {
        press(R.id.share, true);

        // Sharing first writes the wallpaper to a fixed temporary name in the same folder, then
        // sends it through the app's FileProvider authority.
        assertTrue(saved("Newsharetemp.png").exists());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertProviderUri(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("http://play.google.com/store/apps/details?id=com.milarel.cutewallpapers", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void setAsOffersTheWallpaperToAttach() {
        press(R.id.set_as, true);

        // Set-as writes its own temporary JPEG and offers it as ATTACH_DATA through a chooser.
        assertTrue(saved("Newwalltemp.jpg").exists());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertProviderUri(setAs.getData());
    }
}
