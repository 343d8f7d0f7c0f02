package ads.vungle;

import android.util.Log;
import android.view.ViewGroup;

import com.vungle.warren.VungleBanner;

import java.lang.ref.WeakReference;

import listeners.BannerListener;

public class VungleBannerAdapter {
    public final WeakReference<BannerListener> adListenerRef;
    public VungleBanner banner;

    public VungleBannerAdapter(String placementId, BannerListener bannerListener) {
        this.adListenerRef = new WeakReference<>(bannerListener);
    }

    /**
     * Does nothing without a banner; clearing the field makes a second call a no-op.
     */
    public void cleanUp() {
        if (this.banner != null) {
            Log.d("a", "Vungle banner adapter cleanUp: destroyAd # " + this.banner.hashCode());
            VungleBanner vungleBanner = this.banner;
            vungleBanner.b(true);
            vungleBanner.d = true;
            vungleBanner.h = null;
            this.banner = null;
        }
    }

    public void removeBanner() {
        VungleBanner vungleBanner = this.banner;
        // Only detaches the view; the banner is kept, so cleanUp is still needed to release it.
        if (vungleBanner != null && vungleBanner.getParent() != null) {
            ((ViewGroup) this.banner.getParent()).removeView(this.banner);
        }
    }

    /**
     * May return null once the listener, held only weakly, has been collected.
     */
    public BannerListener getListener() {
        return this.adListenerRef.get();
    }
}
