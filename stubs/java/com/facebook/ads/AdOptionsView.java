// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): never has an ad to show.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
