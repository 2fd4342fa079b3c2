/*
 * Creates the single AppOpenManager when the process starts and keeps it in a static field that
 * other classes read. Also offers a static helper that asks for the storage permission and reports
 * the answer through PermissionCallback. The helper answers at once when the permission is already
 * held; otherwise it registers a one-off launcher whose result callback unregisters it before
 * reporting.
 */
package com.milarel.cutewallpapers.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.milarel.cutewallpapers.app.AppOpenManager;

public class AdsApplication extends Application {

    public static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so the manager's lifecycle registration
        // covers every activity from the first one on.
        appOpenManager = new AppOpenManager(this);
    }

    public static void onAppOpenAdLoaded() {
        Log.d("AdsApplication", "App open ad loaded");
    }

    /**
     * Asks for the storage permission. The answer comes back through the activity's
     * ActivityResultRegistry, so the activity needs no onRequestPermissionsResult.
     */
    public static void requestPermission(Activity activity, PermissionCallback callback) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }
        // A one-element array lets the result lambda reach the launcher, which is only assigned
        // after register returns. The cast below needs a ComponentActivity and throws
        // ClassCastException for any other Activity.
        ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "storage_permission", new ActivityResultContracts.RequestPermission(), granted -> {
                    // A launcher registered without a lifecycle owner stays in the registry until
                    // it is unregistered, so it removes itself before handing on the answer.
                    launcher[0].unregister();
                    if (granted) {
                        callback.onGranted();
                    } else {
                        callback.onDenied();
                    }
                });
        launcher[0].launch(permission);
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
