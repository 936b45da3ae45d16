/*
 * Holds one interstitial ad for the whole app. loadAd replaces it with a fresh request. showAd
 * displays the ad only when it has finished loading, and otherwise does nothing.
 */
package com.drarovik.pptfilereader;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdUtil {
    private static InterstitialAd interstitialAd;

    public static void loadAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
