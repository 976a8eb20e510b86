// Stand-in for the AdMob initialization status (com.google.android.gms.ads.initialization, not
// served): what MobileAds.initialize hands its listener; it carries no adapter states.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
