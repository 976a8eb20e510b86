/*
 * Receives a loaded native ad for IndexActivity and shows it in a given container, inflating a
 * dark or light layout according to the app theme. It replaces the ad held in the activity's
 * shared nativeAd field and the container's current children, so only the newest ad stays alive
 * and visible.
 */
package com.renralin.appsol.expensemanager.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

class TextViewNativeAdLoadedListener  implements NativeAd.OnNativeAdLoadedListener{
    final IndexActivity activity;
    final FrameLayout adContainer;

    TextViewNativeAdLoadedListener(IndexActivity activity,FrameLayout adContainer) {
        this.activity = activity;
        this.adContainer=adContainer;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Destroys the activity's previously held ad before storing this one, as the activity's
        // own loaders do.
        if (activity.nativeAd != null) {
            activity.nativeAd.destroy();
        }
        activity.nativeAd = nativeAd;
        NativeAdView adView = (NativeAdView) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(Constants.isDarkTheme(activity) ? R.layout.text_view_with_theme_line_height : R.layout.text_view_with_line_height_from_style, null);
        Constants.populateUnifiedNativeAdViewSmall(nativeAd, adView);
        adContainer.removeAllViews();
        adContainer.addView(adView);

    }
}
