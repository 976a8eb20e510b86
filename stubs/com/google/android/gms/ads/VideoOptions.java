// Stand-in for the AdMob video options (com.google.android.gms.ads, not served): options for ad
// video, which never plays here since no ad loads.
package com.google.android.gms.ads;

public final class VideoOptions {

    private VideoOptions() {
    }

    public static final class Builder {
        /**
         * The flag is dropped; the SDK's builder stores it.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
