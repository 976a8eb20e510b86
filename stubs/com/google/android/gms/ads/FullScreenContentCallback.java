// Stand-in for the AdMob full-screen callback (com.google.android.gms.ads, not served): the
// callbacks of a shown interstitial or app-open ad. No ad ever loads in this stand-in, so none is
// shown and these are never called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
