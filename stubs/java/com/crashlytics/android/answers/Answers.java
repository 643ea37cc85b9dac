// Stand-in for the Answers event reporter: getInstance() returns the one instance, and
// logContentView records an event by writing it to the Android log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static Answers instance;

    private Answers() {
    }

    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    /**
     * This stub only writes to the Android log; the real Answers sends the event to its backend.
     */
    public void logContentView(ContentViewEvent event) {
        Log.i(TAG, "event " + event);
    }
}
