// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): never has an ad to show.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void loadAds() {
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
