// Stand-in for the Facebook Audience Network SDK: serves no ad; loading reports nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AbstractAdListener listener) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
