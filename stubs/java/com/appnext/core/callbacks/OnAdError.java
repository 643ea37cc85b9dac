// Stand-in for the Appnext SDK's OnAdError callback: called when an ad fails, with a message such as "No Ads".
package com.appnext.core.callbacks;

public interface OnAdError {

    void adError(String error);
}
