// Stand-in for the Appnext SDK's BannerListener: banner callbacks, all empty so a caller
// overrides only the ones it needs.
package com.appnext.banners;

import com.appnext.core.AppnextError;

public class BannerListener {

    public void adImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdLoaded(String placementId) {
    }

    public void onError(AppnextError error) {
    }
}
