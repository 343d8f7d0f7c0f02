// Stand-in for Google Mobile Ads' com.google.android.gms.ads.initialization.InitializationStatus:
// the status of each mediation adapter (the stand-in has none).
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
