// Stand-in for the Google Mobile Ads SDK's AdSize, with the banner size the app uses as the
// constant g.
package com.google.android.gms.ads;

public final class AdSize {

    /** Standard banner. */
    public static final AdSize g = new AdSize();

    private AdSize() {
    }
}
