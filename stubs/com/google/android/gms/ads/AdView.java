// Stand-in for the AdMob banner view (com.google.android.gms.ads, not served): a plain empty
// FrameLayout that keeps its unit id; loadAd finds no ad server, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * A second call just overwrites the id here; the SDK throws IllegalStateException on it.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** A banner of any size stays empty here. */
    public void setAdSize(AdSize adSize) {
    }

    /** No ad server answers: the banner stays empty. */
    public void loadAd(AdRequest adRequest) {
    }
}
