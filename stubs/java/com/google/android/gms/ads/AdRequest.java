// Stand-in for the Google Mobile Ads SDK's AdRequest: holds the network extras bundles added
// through its Builder. No request is ever sent.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AdRequest {

    /** Error code passed to AdListener.onAdFailedToLoad when no ad was returned. */
    static final int NO_FILL = 3;

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        this.networkExtras = Collections.unmodifiableMap(new LinkedHashMap<>(builder.networkExtras));
    }

    @Override
    public String toString() {
        return "AdRequest{networkExtras=" + networkExtras.keySet() + "}";
    }

    public static final class Builder {

        private final Map<Class<?>, Bundle> networkExtras = new LinkedHashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
