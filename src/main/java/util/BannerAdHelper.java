/*
 * Wraps one GDT UnifiedBannerView for a container. load creates a banner for the slot id, adds it
 * at full width and starts the request; destroy removes it and destroys it. The helper is itself
 * the banner's listener, and each callback is left empty.
 */
package util;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * A GDT banner in the given container: load puts the banner view in and requests an ad, destroy
 * takes it out again.
 */
public class BannerAdHelper implements UnifiedBannerADListener {
    private final Activity activity;
    private final String posId;
    private final ViewGroup container;
    private UnifiedBannerView bannerView;

    public BannerAdHelper(Activity activity, String posId, ViewGroup container) {
        this.activity = activity;
        this.posId = posId;
        this.container = container;
    }

    public void load() {
        // Call destroy before loading again, because destroy frees only the view this field holds.
        bannerView = new UnifiedBannerView(activity, posId, this);
        container.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerView.loadAD();
    }

    public void destroy() {
        // The null check lets destroy run before load, or a second time, without effect.
        if (bannerView != null) {
            container.removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void onADReceive() {
    }

    @Override
    public void onNoAD(AdError adError) {
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClosed() {
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADLeftApplication() {
    }
}
