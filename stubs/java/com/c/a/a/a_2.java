// Stand-in for the analytics SDK's event reporter: c() returns the one instance, and a(k)
// records an event by writing it to the Android log.
package com.c.a.a;

import android.util.Log;

public class a_2 {

    private static final String TAG = "Answers";
    private static a_2 instance;

    private a_2() {
    }

    public static synchronized a_2 c() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(k event) {
        Log.i(TAG, "event " + event);
    }
}
