// Stand-in for the AdMob banner size (com.google.android.gms.ads, not served): an adaptive
// banner size of the given width in dp; the banner stays empty whatever its size.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is not worked out here, unlike the SDK's adaptive size.
        return new AdSize(width);
    }
}
