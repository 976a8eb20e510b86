// Stand-in for the AdMob ad listener (com.google.android.gms.ads, not served): the callbacks the
// app overrides; this stand-in only ever calls onAdFailedToLoad, since no ad loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
