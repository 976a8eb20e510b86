// Stand-in for the AdMob load error (com.google.android.gms.ads, not served): what every load
// of this stand-in reports, since there is no ad server to fill a request.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The error every load of this stand-in reports: code 3, no fill. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill: there is no ad server in this build", "com.google.android.gms.ads");
    }
}
