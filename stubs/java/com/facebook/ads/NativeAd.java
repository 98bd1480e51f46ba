// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): never has an ad to show.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd {
    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
    }
}
