// Stand-in for the AdMob native media view (com.google.android.gms.ads.nativead, not served): a
// plain empty FrameLayout; it shows nothing, since no media content ever loads.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public final class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the SDK's view shows the content's image or video.
     */
    public void setMediaContent(MediaContent mediaContent) {
    }
}
