// Stand-in for the Appnext SDK's OnAdLoaded callback: called when an ad has loaded.
package com.appnext.core.callbacks;

public interface OnAdLoaded {

    void adLoaded(String placementId);
}
