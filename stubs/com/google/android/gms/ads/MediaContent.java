// Stand-in for the AdMob media content (com.google.android.gms.ads, not served): the type of a
// native ad's media. No native ad ever loads in this stand-in, so none exists.
package com.google.android.gms.ads;

public interface MediaContent {
}
