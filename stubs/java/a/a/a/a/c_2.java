// Stand-in for the crash-reporting SDK's start-up entry point: a(Context, Kit...) starts the
// given kits. Nothing is reported anywhere; it records the context and the kits started.
package a.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class c_2 {

    private static c_2 instance;

    private final Context context;
    private final List<Kit> kits;

    private c_2(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static synchronized c_2 a(Context context, Kit... kits) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        instance = new c_2(appContext,
                Collections.unmodifiableList(new ArrayList<>(Arrays.asList(kits))));
        return instance;
    }
}
