// Stand-in for the Ad Manager interstitial load callback (com.google.android.gms.ads.admanager,
// not served): the AdManagerInterstitialAd stand-in only ever calls onAdFailedToLoad.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAdLoadCallback {

    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
