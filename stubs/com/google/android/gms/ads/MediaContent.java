// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MediaContent: a native ad's media.
// The stand-in ad service serves native ads without media.
package com.google.android.gms.ads;

/**
 * Declares only getAspectRatio; the SDK's MediaContent also has hasVideoContent, getDuration and
 * more.
 */
public interface MediaContent {
    float getAspectRatio();
}
