// Stand-in for the Facebook Audience Network SDK: serves no ad; loading reports nothing.
package com.facebook.ads;

public interface Ad {
}
