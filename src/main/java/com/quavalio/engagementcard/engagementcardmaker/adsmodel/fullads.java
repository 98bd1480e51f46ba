package com.quavalio.engagementcard.engagementcardmaker.adsmodel;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Shows a full-screen ad when one is loaded and calls back once it is closed; with no ad it calls
 * back at once, so the caller always goes on.
 */
public class fullads {
    private static fullads mInstance;

    public static fullads getInstance() {
        if (mInstance == null) {
            mInstance = new fullads();
        }
        return mInstance;
    }

    public void showad(Activity activity, final MyCallbackfinal callback) {
        InterstitialAd interstitialAd = new InterstitialAd(activity, "interstitial");
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(InterstitialAd ad) {
                    callback.callbackCallfinal();
                }
            });
            interstitialAd.show();
        } else {
            callback.callbackCallfinal();
        }
    }

    public interface MyCallbackfinal {
        void callbackCallfinal();
    }
}
