// Stand-in for the pre-20 AdMob interstitial (com.google.android.gms.ads.InterstitialAd, not
// served; used by utils/AdClass): never loaded (isLoaded is false); loadAd reports
// onAdFailedToLoad to the listener, posted on the main looper; show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here, while the SDK keeps the id and throws on loadAd if it was never set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest adRequest) {
        // The listener is read when the post runs, so one set right after loadAd hears it too.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdFailedToLoad(LoadAdError.noFill());
        });
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
    }
}
