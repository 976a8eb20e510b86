/*
 * Wraps one shared interstitial ad held in a static field, so every caller works on the same
 * InterstitialAd. getDefaultInstance creates it on the first call. loadNewAd requests an ad and
 * requests another each time one is closed. showInterstitialAd shows the ad only once it has
 * loaded and reports whether it did.
 */
package com.renralin.appsol.expensemanager.utils;

import android.content.Context;

import com.renralin.appsol.expensemanager.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdClass {

    private static AdClass adClass = null;
    private InterstitialAd ad;

    private AdClass(Context context) {
        ad = new InterstitialAd(context);
        MobileAds.initialize(context);
        ad.setAdUnitId(context.getString(R.string.google_storage_bucket));
    }

    /**
     * Later calls return the existing instance and ignore their context, so the ad keeps the
     * context given first.
     */
    public static AdClass getDefaultInstance(Context context) {
        if (adClass == null)
            adClass = new AdClass(context);
        return adClass;
    }

    public boolean showInterstitialAd() {
        if (ad.isLoaded()) {
            ad.show();
            return true;
        } else
            return false;
    }

    public boolean isAdLoaded() {
        if (ad.isLoaded())
            return true;
        else
            return false;
    }

    public void loadNewAd() {
        if (!ad.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            ad.loadAd(adRequest);
            // The close listener calls back into loadNewAd, so a new ad is requested after each
            // dismissal.
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadNewAd();
                }
            });
        }
    }

    public InterstitialAd getInterstitialAd() {
        return ad;
    }
}
