// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAdView: the root of a
// native ad layout. setNativeAd records an impression and makes the registered asset views click
// through to the ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The SDK counts an impression once the ad is on screen, but this stub counts one at every
 * setNativeAd call. Only asset views set before that call click through to the ad.
 */
public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View iconView;
    private View callToActionView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(final NativeAd ad) {
        nativeAd = ad;
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.performClick(null);
            }
        };
        for (View asset : new View[]{headlineView, bodyView, iconView, callToActionView, mediaView}) {
            if (asset != null) {
                asset.setOnClickListener(click);
            }
        }
        ad.recordImpression(null);
    }

    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
