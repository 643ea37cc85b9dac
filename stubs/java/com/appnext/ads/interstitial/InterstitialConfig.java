// Stand-in for the Appnext SDK's InterstitialConfig: display options for an interstitial.
package com.appnext.ads.interstitial;

public class InterstitialConfig {

    /** Whether the back button may close the ad. */
    public boolean backButtonCanClose;
}
