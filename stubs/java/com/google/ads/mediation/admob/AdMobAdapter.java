// Stand-in for the Google Mobile Ads SDK's AdMobAdapter: only its class is used, as the key of
// a network extras bundle on an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
