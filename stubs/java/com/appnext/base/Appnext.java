// Stand-in for the Appnext SDK's entry point: no ads are served, so init has nothing to set up.
package com.appnext.base;

import android.content.Context;

public final class Appnext {

    private Appnext() {
    }

    /**
     * This does nothing here, unlike the SDK's init, which sets the SDK up.
     */
    public static void init(Context context) {
    }
}
