// Stand-in for Google Mobile Ads' com.google.android.gms.ads.appopen.AppOpenAd: a load fills
// with a plain ad for the unit id; loading and showing work as FullScreenAdBase describes.
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdBase;

public class AppOpenAd extends FullScreenAdBase {

    private AppOpenAd(String adUnitId) {
        super(adUnitId, "app_open");
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            AppOpenAdLoadCallback loadCallback) {
        load(adUnitId, loadCallback, AppOpenAd::new);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
