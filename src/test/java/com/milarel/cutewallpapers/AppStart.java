/*
 * Starts the app the way a launcher would: it looks up the package's launch intent, loads the
 * named activity class by reflection, builds it with that intent and runs the main looper for six
 * simulated seconds. If nothing else was started, it reports the launcher activity and the latest
 * toast. Otherwise it builds the started activity with its intent and prints its toolbar title,
 * the grid's item count and its column count.
 */
package com.milarel.cutewallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The app's start on this machine: opens the launcher activity as the launcher would, runs the
 * main looper through the splash's waits and prints the screen it reaches. Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // Assumes the manifest declares a launcher activity; without one the launch intent is null
        // and this line throws.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("Stayed on " + launcher.getSimpleName() + ", showing: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Class<? extends Activity> reached = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Robolectric does not start the next activity itself, so it is built here from the
        // recorded intent.
        Activity screen = Robolectric.buildActivity(reached, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = screen.findViewById(R.id.toolbar_title);
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        System.out.println("Reached " + reached.getSimpleName() + " from " + launcher.getSimpleName()
                + ": toolbar \"" + title.getText() + "\", a grid of " + grid.getAdapter().getItemCount()
                + " rows in " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount() + " columns");
    }
}
