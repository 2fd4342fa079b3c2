// Stand-in for the AdMob SDK (not served here): every load answers "no fill".
package com.google.android.gms.ads;

public interface MediaContent {
}
