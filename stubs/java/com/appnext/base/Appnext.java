// Stand-in for the Appnext SDK's Appnext entry point: init only records that it was called.
package com.appnext.base;

import android.content.Context;

public final class Appnext {

    private static Context appContext;

    private Appnext() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }
}
