// Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAd: a load
// fills with a plain ad for the unit id; loading and showing work as FullScreenAdBase describes.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdBase;

public class InterstitialAd extends FullScreenAdBase {

    private InterstitialAd(String adUnitId) {
        super(adUnitId, "interstitial");
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        load(adUnitId, loadCallback, InterstitialAd::new);
    }
}
