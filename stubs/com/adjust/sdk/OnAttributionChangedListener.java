// Stand-in for the Adjust SDK's com.adjust.sdk.OnAttributionChangedListener (v4 API). The
// stand-in receives no attribution, so it is never called.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
