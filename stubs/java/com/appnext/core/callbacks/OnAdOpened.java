// Stand-in for the Appnext SDK's OnAdOpened callback: called when an ad is shown.
package com.appnext.core.callbacks;

public interface OnAdOpened {

    void adOpened();
}
