package com.quavalio.engagementcard.engagementcardmaker.adsmodel;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Builds the banner for a screen's banner container; it stays empty while no ad is served.
 */
public class loadads {
    private static loadads mInstance;

    public static loadads getInstance() {
        if (mInstance == null) {
            mInstance = new loadads();
        }
        return mInstance;
    }

    public View addbanner(Activity activity) {
        AdView adView = new AdView(activity, "banner", AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        return adView;
    }
}
