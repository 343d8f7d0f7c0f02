// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: a banner. loadAd fills it on
// the main thread with a plain text ad naming the unit id, then reports loaded, impression and a
// zero-value paid event (an empty id fails as an invalid request).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * Can be set again here; the SDK's AdView throws IllegalStateException when the size is set a
     * second time.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Can be set again here; the SDK's AdView throws IllegalStateException when the unit id is set
     * a second time.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A missing unit id or size goes to onAdFailedToLoad here; the SDK's AdView throws
                // IllegalStateException from loadAd instead.
                if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                                "Invalid ad unit id or size", AdRequest.ERROR_DOMAIN, null));
                    }
                    return;
                }
                responseInfo = new ResponseInfo(ResponseInfo.ADMOB_ADAPTER, "banner:" + adUnitId);
                float density = getResources().getDisplayMetrics().density;
                TextView text = new TextView(getContext());
                text.setText("Ad " + adUnitId);
                text.setGravity(Gravity.CENTER);
                removeAllViews();
                addView(text, new LayoutParams((int) (adSize.getWidth() * density),
                        (int) (adSize.getHeight() * density), Gravity.CENTER));
                if (adListener != null) {
                    adListener.onAdLoaded();
                    adListener.onAdImpression();
                }
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(new AdValue(0, "USD", 0L));
                }
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
