// Stand-in for the Crashlytics kit: passed to Fabric.with at start-up. Events are recorded
// through Answers.getInstance().
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
