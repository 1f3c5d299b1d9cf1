// Stand-in for the Facebook Audience Network SDK: serves no ad; loading reports nothing.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50, BANNER_HEIGHT_90
}
