// Stand-in for the Google Mobile Ads SDK's AdListener: ad lifecycle callbacks, all empty so a
// caller overrides only the ones it needs.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
