// Stand-in for the crash-reporting SDK's start-up entry point: a(Context, Kit...) starts the
// given kits. The stand-in kits have nothing to start and nothing is reported anywhere.
package a.a.a.a;

import android.content.Context;

public final class c_2 {

    private c_2() {
    }

    public static void a(Context context, Kit... kits) {
    }
}
