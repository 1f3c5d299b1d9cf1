package com.solmerel.voice.nw.helpers;

import android.content.Context;
import android.graphics.Typeface;

/**
 * One central place for the app fonts.
 */
public class FontsHelper {
    private static FontsHelper sInstance = null;

    private Typeface fontMain;

    private FontsHelper(Context mContext) {
        super();
        // Create the Typefaces
        fontMain = Typeface.createFromAsset(mContext.getAssets(), "YanoneKaffeesatz-Bold.ttf");
    }

    /**
     * Synchronized so only one instance is ever built. The context from the first call loads the
     * font, and contexts passed later are ignored.
     */
    public synchronized static FontsHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FontsHelper(context);
        }
        return sInstance;
    }

    /**
     * Return font which will be used as main font in some views.
     */
    public Typeface getFontMain() {
        return fontMain;
    }
}
