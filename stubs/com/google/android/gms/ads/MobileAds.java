// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds: initialisation reports
// completion on the main thread; there are no mediation adapters and no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The status map is empty here, where the SDK lists an adapter status for each
                    // adapter it knows.
                    listener.onInitializationComplete(new InitializationStatus() {
                        @Override
                        public Map<String, Object> getAdapterStatusMap() {
                            return Collections.emptyMap();
                        }
                    });
                }
            }
        });
    }
}
