// Stand-in for the LocaleChanger library's set-up call: initialize(Context, List<Locale>) makes
// the supported locale matching the current default language the app's locale, else the first
// in the list.
package com.franmontiel.localechanger;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.List;
import java.util.Locale;

public final class LocaleChanger {

    private LocaleChanger() {
    }

    /**
     * This stub keeps no saved choice; the library's initialize first restores a locale persisted
     * by an earlier setLocale call.
     */
    public static void initialize(Context context, List<Locale> supportedLocales) {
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
