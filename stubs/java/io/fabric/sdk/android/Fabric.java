// Stand-in for the Fabric SDK's start-up entry point: with(Context, Kit...) starts the given
// kits. The stand-in kits have nothing to start and nothing is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
