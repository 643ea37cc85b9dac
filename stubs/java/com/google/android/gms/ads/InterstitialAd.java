// Stand-in for the Google Mobile Ads SDK's InterstitialAd: a full-screen ad that never loads,
// since ads are not served. It loads like the stand-in AdView: each load ends in
// AdListener.onAdFailedToLoad with the no-fill code.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final AdView ad;

    public InterstitialAd(Context context) {
        ad = new AdView(context);
    }

    public void setAdUnitId(String adUnitId) {
        ad.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        ad.setAdListener(adListener);
    }

    /**
     * This stub does not check for an ad unit id; the SDK's InterstitialAd throws
     * IllegalStateException at loadAd without one.
     */
    public void loadAd(AdRequest adRequest) {
        ad.loadAd(adRequest);
    }

    /** No ad ever loads, so there is never anything to show. */
    public void show() {
    }
}
