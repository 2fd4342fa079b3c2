// Stand-in for the AdMob SDK (not served here): every load answers "no fill".
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context,
            int width) {
        // Keeps only the width and computes no height.
        return new AdSize(width);
    }

    public int getWidth() {
        return width;
    }
}
