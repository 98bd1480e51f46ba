// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): never has an ad to show.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
