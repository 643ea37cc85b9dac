// Stand-in for the Appnext SDK's OnAdClosed callback: called when an ad is closed.
package com.appnext.core.callbacks;

public interface OnAdClosed {

    void onAdClosed();
}
