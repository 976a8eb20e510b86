// Stand-in for the AdMob initialization listener (com.google.android.gms.ads.initialization,
// not served): called by the MobileAds stand-in, posted on the main looper.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
