// Stand-in for Google Mobile Ads' com.google.android.gms.ads.ResponseInfo: which adapter served an
// ad. The stand-in ad service always serves through the AdMob adapter.
package com.google.android.gms.ads;

public final class ResponseInfo {
    public static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    private final String mediationAdapterClassName;
    private final String responseId;

    public ResponseInfo(String mediationAdapterClassName, String responseId) {
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.responseId = responseId;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public String getResponseId() {
        return responseId;
    }
}
