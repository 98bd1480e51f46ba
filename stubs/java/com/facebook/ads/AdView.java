// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): never has an ad to show.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
