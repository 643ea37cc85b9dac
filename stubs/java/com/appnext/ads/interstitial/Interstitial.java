// Stand-in for the Appnext SDK's Interstitial: a full-screen ad that never loads, since ads are
// not served. Each load ends in the error callback with "No Ads".
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public class Interstitial {

    private OnAdError onAdError;

    /**
     * This stub ignores the placement id and the config; the SDK's Interstitial uses the placement
     * id to request its ads.
     */
    public Interstitial(Context context, String placementId, InterstitialConfig config) {
    }

    // No ad ever loads, so the loaded, opened, clicked and closed callbacks are never called.
    public void setOnAdLoadedCallback(OnAdLoaded callback) {
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        this.onAdError = callback;
    }

    /**
     * The result is posted to the main looper, and the callback is read when it runs.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnAdError callback = onAdError;
                if (callback != null) {
                    callback.adError("No Ads");
                }
            }
        });
    }

    /** No ad ever loads, so there is never anything to show. */
    public void showAd() {
    }
}
