// Stand-in for the Ad Manager ad request (com.google.android.gms.ads.admanager, not served): a
// request carries nothing, since no ad server is ever asked.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {

    private AdManagerAdRequest() {
    }

    public static final class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
