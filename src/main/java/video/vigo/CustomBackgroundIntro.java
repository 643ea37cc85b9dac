package video.vigo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.g;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

import java.io.File;

import video.vigo.utlity.AdHelper;
import video.vigo.utlity.LocaleHelper;
import video.vigo.utlity.Prefs;

/**
 * Five-slide intro. Done records that the intro was seen and creates the download folder, unless
 * AdHelper.skipIntroSetup is set.
 */
public class CustomBackgroundIntro extends AppIntro2 {

    @Override
    protected void attachBaseContext(Context base) {
        // Slide strings are read from resources in onCreate, after this call, so they come through
        // the context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SliderPage sliderPage = new SliderPage();
        sliderPage.setTitle(getResources().getString(R.string.step1));
        sliderPage.setDescription(getResources().getString(R.string.intro_str1));
        sliderPage.setImageDrawable(R.drawable.intro1);
        // A color value of 0 is fully transparent, so no slide gets a background color of its own.
        sliderPage.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage));

        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle(getResources().getString(R.string.step2));
        sliderPage2.setDescription(getResources().getString(R.string.intro_str2));
        sliderPage2.setImageDrawable(R.drawable.intro2);
        sliderPage2.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage2));

        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setTitle(getResources().getString(R.string.step3));
        sliderPage3.setDescription(getResources().getString(R.string.intro_str3));
        sliderPage3.setImageDrawable(R.drawable.intro3);
        sliderPage3.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage3));

        SliderPage sliderPage4 = new SliderPage();
        sliderPage4.setTitle(getResources().getString(R.string.step4));
        sliderPage4.setDescription(getResources().getString(R.string.intro_str4));
        sliderPage4.setImageDrawable(R.drawable.intro4);
        sliderPage4.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage4));

        SliderPage sliderPage5 = new SliderPage();
        sliderPage5.setTitle(getResources().getString(R.string.step5));
        sliderPage5.setDescription(getResources().getString(R.string.intro_str5));
        sliderPage5.setImageDrawable(R.drawable.intro5);
        sliderPage5.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage5));
    }

    @Override
    public void onDonePressed(g fragment) {
        super.onDonePressed(fragment);
        // When skipIntroSetup is set, nothing is stored or created and the activity only finishes.
        if (!AdHelper.skipIntroSetup) {
            // Mark the intro as seen and make sure the download folder exists
            Prefs.setIntroScreenSplash("true");
            AdHelper.bannerVisible = false;

            // The folder name must match the one VideoAdapter builds when deleting files. mkdir
            // creates only the last level, and its result is not checked.
            String path = Environment.getExternalStorageDirectory() + File.separator + "Vigo Downloader" + File.separator;
            File dir = new File(path);
            if (!dir.exists()) {
                File dir2 = new File(path);
                dir2.mkdir();
            }
            // When dialogShown is false, this returns before finish(), so the intro stays open.
            if (!AdHelper.dialogShown) {
                return;
            }
            // The flag is cleared before MainActivity starts, so a second Done press will not
            // start it again.
            AdHelper.dialogShown = false;
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        finish();
    }

    @Override
    public void onSkipPressed(g currentFragment) {
        super.onSkipPressed(currentFragment);
        // Skipping closes the intro without storing the intro preference or creating the folder.
        finish();
    }
}
