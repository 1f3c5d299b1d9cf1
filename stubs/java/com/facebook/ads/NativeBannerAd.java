// Stand-in for the Facebook Audience Network SDK: serves no ad; loading reports nothing.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd implements Ad {
    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
