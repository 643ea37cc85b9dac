// Stand-in for the Appnext SDK's BannerView: an empty banner container. Ads are not served, so
// every load ends in BannerListener.onError with "No Ads".
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appnext.core.AppnextError;

public class BannerView extends FrameLayout {

    private BannerListener bannerListener;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub drops the placement id; the SDK's BannerView needs it to request a banner.
     */
    public void setPlacementId(String placementId) {
    }

    public void setBannerSize(BannerSize bannerSize) {
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * The result is posted to the main looper, and the listener is read when it runs.
     */
    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BannerListener listener = bannerListener;
                if (listener != null) {
                    listener.onError(new AppnextError("No Ads"));
                }
            }
        });
    }
}
