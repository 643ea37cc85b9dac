/*
 * Shows a five-slide intro in the locale-wrapped context, and finishes it through one of two
 * exits. Skip just closes the screen. Done, unless AdHelper.skipIntroSetup is set, stores the
 * intro as seen in Prefs, clears AdHelper.bannerVisible and creates the download folder on
 * external storage. If AdHelper.introFromSplash is set, Done also clears that flag and opens
 * MainActivity before closing. The AdHelper flags are static fields shared with other screens, so
 * whatever sets them must do so before Done is pressed.
 */
package video.vigo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;

import java.io.File;

import video.vigo.utlity.AdHelper;
import video.vigo.utlity.LocaleHelper;
import video.vigo.utlity.Prefs;

public class CustomBackgroundIntro extends AppIntro2 {

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapped context becomes the base, so getResources() in onCreate reads the slide
        // strings through whatever LocaleHelper.wrapContext returns.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides appear in the order of the addSlide calls. Each takes a title, a description and
        // an image, and the trailing 0 is passed to AppIntroFragment.newInstance.
        addSlide(AppIntroFragment.newInstance(getResources().getString(R.string.step1), getResources().getString(R.string.intro_str1), R.drawable.intro1, 0));

        addSlide(AppIntroFragment.newInstance(getResources().getString(R.string.step2), getResources().getString(R.string.intro_str2), R.drawable.intro2, 0));

        addSlide(AppIntroFragment.newInstance(getResources().getString(R.string.step3), getResources().getString(R.string.intro_str3), R.drawable.intro3, 0));

        addSlide(AppIntroFragment.newInstance(getResources().getString(R.string.step4), getResources().getString(R.string.intro_str4), R.drawable.intro4, 0));

        addSlide(AppIntroFragment.newInstance(getResources().getString(R.string.step5), getResources().getString(R.string.intro_str5), R.drawable.intro5, 0));
    }

    @Override
    public void onDonePressed(Fragment fragment) {
        super.onDonePressed(fragment);
        // When skipIntroSetup is true, none of the setup runs and the screen only finishes.
        if (!AdHelper.skipIntroSetup) {
            // Mark the intro as seen and make sure the download folder exists
            Prefs.setIntroScreenSplash("true");
            AdHelper.bannerVisible = false;

            // The path is built from the external storage root. mkdir creates only the last
            // folder, and its result is not checked.
            String path = Environment.getExternalStorageDirectory() + File.separator + "Vigo Downloader" + File.separator;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // When introFromSplash is false, this returns before finish(), so the intro stays open.
            if (!AdHelper.introFromSplash) {
                return;
            }
            // Clearing the flag before launching keeps a later Done press from opening
            // MainActivity a second time.
            AdHelper.introFromSplash = false;
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        finish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Skip bypasses the Done bookkeeping, so the intro is not stored as seen.
        finish();
    }
}
