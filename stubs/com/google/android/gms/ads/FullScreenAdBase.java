// Part of the Google Mobile Ads stand-in (no such class in the real SDK): what the stand-in's
// InterstitialAd and AppOpenAd share. A load fills with a plain ad for the unit id (an empty id
// fails as an invalid request); show() reports shown, impression, a zero-value paid event and
// dismissed to the callbacks on the main thread.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Function;

public abstract class FullScreenAdBase {
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown = false;

    protected FullScreenAdBase(String adUnitId, String format) {
        this.adUnitId = adUnitId;
        this.responseInfo = new ResponseInfo(ResponseInfo.ADMOB_ADAPTER, format + ":" + adUnitId);
    }

    /** Answers [loadCallback] on the main thread with the ad [create] makes for the unit id. */
    protected static <T> void load(final String adUnitId, final AdLoadCallback<T> loadCallback,
                                   final Function<String, T> create) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                            "Invalid ad unit id", AdRequest.ERROR_DOMAIN, null));
                } else {
                    loadCallback.onAdLoaded(create.apply(adUnitId));
                }
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /** The callbacks are read when the events are delivered, so one set right after show() gets them. */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (shown) {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(new AdError(1,
                                "The ad has already been shown.", AdRequest.ERROR_DOMAIN));
                    }
                    return;
                }
                shown = true;
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(new AdValue(0, "USD", 0L));
                }
                // Dismissal comes at once with no screen shown; in the SDK it comes only when the
                // user closes the ad.
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
