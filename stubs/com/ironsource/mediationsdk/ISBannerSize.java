// Stand-in for the ironSource mediation SDK (not served here): init is accepted, no ad is ready.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize SMART = new ISBannerSize();

    private ISBannerSize() {
    }
}
