// Stand-in for the AdMob ad request (com.google.android.gms.ads, not served): a request carries
// nothing, since no ad server is ever asked; the loads that take it report failure.
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
