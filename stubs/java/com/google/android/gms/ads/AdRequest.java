// Stand-in for the Google Mobile Ads SDK's AdRequest, built through its Builder. No request is
// ever sent, so the network extras are not kept.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    /** Error code passed to AdListener.onAdFailedToLoad when no ad was returned. */
    static final int NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * This stub drops the extras; the SDK's builder attaches them to the request for that
         * adapter.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
