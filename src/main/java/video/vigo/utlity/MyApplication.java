package video.vigo.utlity;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.appnext.base.Appnext;
import com.crashlytics.android.Crashlytics;
import com.franmontiel.localechanger.LocaleChanger;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {

    /**
     * Fixed-size list from Arrays.asList, so add or remove throws. It is passed as a whole to
     * LocaleChanger.initialize at startup.
     */
    public static final List<Locale> SUPPORTED_LOCALES =
            Arrays.asList(
                    new Locale("en", "US"),
                    new Locale("hi", "IN"),
                    new Locale("de", "DE"),
                    new Locale("ar", "AE"),
                    new Locale("fr", "FR"),
                    new Locale("tr", "TR"),
                    new Locale("es", "AR"),
                    new Locale("in", "ID"),
                    new Locale("pt", "BR"),
                    new Locale("ja", "JP"),
                    new Locale("ru", "RU"),
                    new Locale("km","KH")
            );

    private static MyApplication instance;

    /**
     * Returns the object stored by attachBaseContext; if called before that, a new MyApplication
     * is created and cached instead.
     */
    public static Context getInstance(){
        if(instance==null){
            instance=new MyApplication();
        }
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // A stored language wins; "en" applies only when none is saved. setLocale then writes the
        // result back.
        super.attachBaseContext(LocaleHelper.wrapContextWithLanguage(base, "en"));
        // Stored as soon as the context is attached, before content providers, onCreate and its
        // initializers run.
        instance=this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If any initializer throws, everything after it is skipped, including Appnext.init. The
        // exception is only printed.
        try {
            LocaleChanger.initialize(this,
                    SUPPORTED_LOCALES);
        android.support.multidex.MultiDex.install(this);
            Fabric.with(this, new Crashlytics());

            //Appnext
            Appnext.init(this);

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
