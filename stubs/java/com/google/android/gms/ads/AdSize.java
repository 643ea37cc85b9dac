// Stand-in for the Google Mobile Ads SDK's AdSize: a width and height in dp, with the banner
// size the app uses as the constant g.
package com.google.android.gms.ads;

public final class AdSize {

    /** Standard banner, 320x50 dp. */
    public static final AdSize g = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
