// Stand-in for the locale library's set-up call: a(Context, List<Locale>) makes the supported
// locale matching the current default language the app's locale, else the first in the list.
package com.d.a;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.List;
import java.util.Locale;

public final class c_2 {

    private c_2() {
    }

    public static void a(Context context, List<Locale> supportedLocales) {
        if (supportedLocales == null || supportedLocales.isEmpty()) {
            return;
        }
        String language = Locale.getDefault().getLanguage();
        Locale chosen = supportedLocales.get(0);
        for (Locale locale : supportedLocales) {
            if (locale.getLanguage().equals(language)) {
                chosen = locale;
                break;
            }
        }
        Locale.setDefault(chosen);

        Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        Resources resources = app.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(chosen);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
