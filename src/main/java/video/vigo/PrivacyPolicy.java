/*
 * Shows a fixed layout in an activity whose base context is first passed through
 * LocaleHelper.wrapContext.
 */
package video.vigo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import video.vigo.utlity.LocaleHelper;

/**
 * Shows the app's privacy policy text. Opened from the settings panel of MainActivity.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping here, before onCreate inflates the layout, is what makes the wrapped context's
        // resources apply to this screen.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
