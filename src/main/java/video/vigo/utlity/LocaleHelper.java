/*
 * Picks a language, saves it in the default shared preferences under one fixed key, and applies it
 * to a Context. wrapContext and wrapContextWithLanguage first read the saved language, each with
 * its own fallback, and hand it to setLocale. setLocale saves it again, then takes the API 24+
 * path or the legacy path. A saved choice therefore always wins over the argument passed in.
 */
package video.vigo.utlity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    public static Context wrapContext(Context context) {

        // The JVM default is used only when nothing is saved. Because both update paths call
        // Locale.setDefault, that default may already be a language this class set.
        String lang = getSavedLanguage(context, Locale.getDefault().getLanguage());
        return setLocale(context, lang);
    }

    public static Context wrapContextWithLanguage(Context context,String lang) {

        // For example, with "hi" saved and lang "en", the result is "hi"; lang matters only on
        // first use.
        String selectedLanguage = getSavedLanguage(context, lang);
        return setLocale(context, selectedLanguage);
    }

    public static Context setLocale(Context context, String language) {

        saveLanguage(context, language);

        // On API 24 and up, a new Context is returned. Below that, the shared Resources are
        // changed in place and the same Context comes back, so callers should use the return
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateConfigurationNew(context, language);
        }

        return updateConfigurationLegacy(context, language);
    }

    private static String getSavedLanguage(Context context, String def) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("Locale.Helper.Selected.Language", def);
    }

    private static void saveLanguage(Context context, String language) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Locale.Helper.Selected.Language", language);
        editor.apply();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateConfigurationNew(Context context, String language) {

        Locale newLocale = new Locale(language);
        // Locale.setDefault changes the default for the whole process, not only for this Context.
        Locale.setDefault(newLocale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(newLocale);
        configuration.setLayoutDirection(newLocale);

        return context.createConfigurationContext(configuration);
    }

    private static Context updateConfigurationLegacy(Context context, String language) {

        Locale newLocale = new Locale(language);
        Locale.setDefault(newLocale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = newLocale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            configuration.setLayoutDirection(newLocale);
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }
}
