// Stand-in for the Google Mobile Ads SDK (AdMob): serves no ad; loading reports nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
