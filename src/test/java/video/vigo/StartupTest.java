/*
 * Robolectric tests that drive SplashScreen through its launch: the storage prompt and its denial
 * dialogs, the ads-config fetch, the Play Store redirect, the update dialog, the language dialog,
 * and the choice between the intro and MainActivity. Config bodies are written to temporary files,
 * and the file path is placed in a system property that StandInServer reads. Each test then
 * asserts what was stored in Prefs, AdHelper preferences or default shared preferences, or what
 * dialog or activity appeared. The work runs asynchronously, so helpers poll with idleUntil.
 * ShadowDialog's latest dialog outlives a launch, so tests reset it before launching again.
 */
package video.vigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.vigo.TestSupport.idleUntil;
import static video.vigo.TestSupport.launchSplash;
import static video.vigo.TestSupport.texts;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import video.vigo.utlity.AdHelper;
import video.vigo.utlity.LocaleHelper;
import video.vigo.utlity.MyApplication;
import video.vigo.utlity.Prefs;

/** The splash launch flow: permission, ads config, store redirect, version check, language, intro. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * System property holding the path of the file StandInServer answers with; when it is unset,
     * the default reply yields the test-* ad keys checked in
     * adsConfigFromServerIsParsedIntoPrefsAndAdKeys.
     */
    private static final String PROP = StandInServer.ADSSLIDER_PROPERTY;
    /**
     * Default-preferences key under which the chosen language is saved and read back by
     * LocaleHelper.
     */
    private static final String LANG = "Locale.Helper.Selected.Language";
    /**
     * One data_ad_key entry in single-quote form; tests derive variants from it by replace, e.g.
     * 'appversion':'2' to raise the update dialog or dropping homeFullAdsShow to make parsing
     * fail.
     */
    private static final String ENTRY = "'ad1':'k1','ad2':'k2','appversion':'1','introscreen':'1','homeFullAdsShow':'1'";

    /**
     * Gives each test a fresh folder for served files, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @After
    public void tearDown() {
        // Waits for fetches still running before clearing the properties, so none reads a cleared
        // property or writes Prefs that the next test would see.
        TestSupport.awaitBackgroundTasks();
        System.clearProperty(PROP);
        System.clearProperty(PROP + ".primary.example");
    }

    /** A file holding body (' written for ") for the config server to answer with. */
    private String file(String body) throws IOException {
        File f = tmp.newFile();
        // Single quotes become double quotes so JSON can be written inline without escaping, e.g.
        // {'a':'1'} is stored as {"a":"1"}; an empty body gives an empty file.
        Files.write(f.toPath(), body.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    private void serve(String body) throws IOException {
        System.setProperty(PROP, file(body));
    }

    private static String config(String entries, String flag) {
        return "{'fb_ad_click':'1','slider_visible':'1','data_ad_key':[{'vigodownloader':[" + entries + "]}],"
                + "'playstoreredirect':[{'vigodownloader':[{'flag':'" + flag
                + "','app_url':'market://details?id=store.app'}]}]}";
    }

    private static Dialog awaitDialog(int viewId) {
        // The view id tells dialogs apart: android.R.id.button1 matches an AlertDialog,
        // rvLanguageList the language dialog, and btn_yes the update dialog; a closed dialog does
        // not match because it is not showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static Intent awaitStarted(Activity a) {
        // Peeking inside the poll leaves the intent queued; getNextStartedActivity then consumes
        // it, so a later call sees only the next start.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String started(Activity a) {
        return awaitStarted(a).getComponent().getClassName();
    }

    private static File folder() {
        // The download folder; tests check it exists only after the next screen is reached.
        return new File(Environment.getExternalStorageDirectory(), "Vigo Downloader");
    }

    /** Clicks an alert button; its listener runs from the main looper. */
    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Idling after the click makes the listener's effects (a started activity, finish, toast)
        // visible before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user denies the system's storage prompt. */
    private static void deny(Activity a) {
        // Builds the result extras that the framework's permission dispatch reads: one permission
        // name with a parallel result code.
        Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {WRITE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED});
        // The "@android:requestPermissions:" who-tag makes the activity treat this as a permission
        // result for request 100 rather than an ordinary activity result.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", 100, Activity.RESULT_OK, result);
    }

    /** The system's storage prompt, asked with request 100. */
    private static void assertPrompted(Activity a) {
        // Consumes the prompt, so calling this twice needs two prompts.
        IntentForResult prompt = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, prompt.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.intent.getAction());
    }

    private String savedLanguage() {
        // Null when no language has been saved.
        return PreferenceManager.getDefaultSharedPreferences(app).getString(LANG, null);
    }

    private static String language(Activity a) {
        // First locale of the activity's configuration, i.e. the language it was actually created
        // with.
        return a.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void launchAsksStoragePermissionAndDenialOffersAppSettings() {
        // MyApplication's singleton is the application object Robolectric created.
        assertSame(app, MyApplication.getInstance());
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertPrompted(a);

        deny(a);
        // With no rationale pending, denial yields the "Need Storage Permission" alert.
        AlertDialog d = (AlertDialog) awaitDialog(android.R.id.button1);
        assertTrue(texts(d.getWindow().getDecorView()).contains("Need Storage Permission"));
        click(d, DialogInterface.BUTTON_POSITIVE);
        IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(101, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings URI names this app's package, video.vigo.
        assertEquals("package:video.vigo", settings.intent.getDataString());
        assertEquals("Go to Permissions to Grant Storage", ShadowToast.getTextOfLatestToast());

        // Back from the settings without the permission: asked again; with it: the flow goes on.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertPrompted(a);
        TestSupport.grantStorage();
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // Once granted, returning from settings resumes the flow up to the language dialog.
        awaitDialog(R.id.rvLanguageList);
    }

    @Test
    public void denialWithRationaleAsksAgainOrCancelFinishes() {
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertPrompted(a);
        // Turning on rationale makes the next denial raise the rationale alert, whose positive
        // button asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        deny(a);
        AlertDialog d = (AlertDialog) awaitDialog(android.R.id.button1);
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertPrompted(a);

        // Clears the earlier alert so awaitDialog finds the one raised by the second denial.
        ShadowDialog.reset();
        deny(a);
        d = (AlertDialog) awaitDialog(android.R.id.button1);
        assertTrue(texts(d.getWindow().getDecorView()).contains("This app needs storage permission"));
        click(d, DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the rationale alert finishes the splash.
        assertTrue(a.isFinishing());
    }

    @Test
    public void adsConfigFromServerIsParsedIntoPrefsAndAdKeys() {
        launchSplash();
        awaitDialog(R.id.rvLanguageList);
        assertEquals("test-banner-ad-key", AdHelper.getPreference("aBannerID11", app));
        assertEquals("test-interstitial-ad-key", AdHelper.getPreference("aInsID12", app));
        assertEquals("test-fb-full-ad-id", AdHelper.getPreference("fb_fullads_id", app));
        assertEquals("test-fb-banner-ad-id", AdHelper.getPreference("fb_bannerads_id", app));
        assertEquals("test-appnext-ad-id", AdHelper.getPreference("appnext_ads_id", app));
        assertEquals(1, Prefs.getLiveVersion());
        assertEquals("1", Prefs.getIntroScreenEnable());
        assertEquals("1", Prefs.getMlog());
        assertEquals("0", Prefs.getAdsType());
        assertEquals("demoVideo01", Prefs.getYurl());
        // flag "0" on a first fetch
        assertEquals("0", Prefs.getPlaystoreRedirect());
    }

    @Test
    public void okHttpPathFetchesTheUrlWhichurlNames() throws IOException {
        Prefs.setSplash(1);
        Prefs.setWhichUrl(1);
        System.setProperty(PROP + ".primary.example", file(config("{" + ENTRY.replace("k1", "primary") + "}", "0")));
        launchSplash();
        awaitDialog(R.id.rvLanguageList);
        assertEquals("primary", AdHelper.getPreference("aBannerID11", app));
        // absent optional keys fall back
        assertEquals(0, Prefs.getSplash());
        assertEquals(0, Prefs.getWhichUrl());
        // logic falls back to 3, as in the empty-reply case.
        assertEquals(3, Prefs.getLogic());
    }

    @Test
    public void emptyReplyAppliesDefaultsAfterThreeTries() throws IOException {
        // Clears the log so the checks below see only this launch's lines.
        StandInServer.clearLog();
        serve("");
        launchSplash();
        awaitDialog(R.id.rvLanguageList);
        // An empty reply stores placeholder ad ids and a live version of 0, while the intro and
        // home ads stay enabled.
        assertEquals("YOUR_BANNER_AD_UNIT_ID", AdHelper.getPreference("aBannerID11", app));
        assertEquals("YOUR_INTERSTITIAL_AD_UNIT_ID", AdHelper.getPreference("aInsID12", app));
        assertEquals(0, Prefs.getLiveVersion());
        assertEquals("1", Prefs.getIntroScreenEnable());
        assertEquals("1", Prefs.getHomeFullAdsShow());
        assertEquals(3, Prefs.getLogic());
        assertEquals("1", Prefs.getMlog());
        // The log line ending in 3 shows three attempts were made before the defaults were
        // applied.
        idleUntil(() -> StandInServer.logLines().stream().anyMatch(l -> l.contains("ss empty  --- 3")));
    }

    @Test
    public void noInternetDialogWhenEveryTryFailsOrOffline() {
        StandInServer.clearLog();
        System.setProperty(PROP, "drop");
        SplashScreen a = launchSplash().get();
        AlertDialog d = (AlertDialog) awaitDialog(android.R.id.button1);
        assertTrue(texts(d.getWindow().getDecorView()).contains("No Internet Connection"));
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        // The "connect2" log line shows a second attempt ran.
        idleUntil(() -> StandInServer.logLines().stream().anyMatch(l -> l.contains(" ss connect2  --- ")));

        ShadowDialog.reset();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).clearAllNetworks();
        // With no active network the splash shows the check-your-connection alert, and its button
        // also finishes the splash.
        shadowOf(cm).setActiveNetworkInfo(null);
        a = launchSplash().get();
        d = (AlertDialog) awaitDialog(android.R.id.button1);
        assertTrue(texts(d.getWindow().getDecorView()).contains("Please check your internet connection and try again."));
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void parseFailureAppliesDefaultsButKeepsPrefsWrittenBefore() throws IOException {
        // missing required key homeFullAdsShow, after strictmode was written
        serve(config("{" + ENTRY.replace(",'homeFullAdsShow':'1'", "") + ",'strictmode':'0'}", "0"));
        launchSplash();
        awaitDialog(R.id.rvLanguageList);
        // Defaults replace the ad keys, but strictmode, written before parsing reached the missing
        // key, keeps its value "0".
        assertEquals("YOUR_BANNER_AD_UNIT_ID", AdHelper.getPreference("aBannerID11", app));
        assertEquals("0", Prefs.getStrictMode());

        // non-numeric number, after ad1 was saved
        ShadowDialog.reset();
        serve(config("{" + ENTRY + ",'splash':'x'}", "0"));
        launchSplash();
        awaitDialog(R.id.rvLanguageList);
        // Here, unlike strictmode, the values stored before the failure are overwritten: ad1
        // returns to the placeholder and the live version to 0.
        assertEquals("YOUR_BANNER_AD_UNIT_ID", AdHelper.getPreference("aBannerID11", app));
        assertEquals(0, Prefs.getLiveVersion());
    }

    @Test
    public void sliderHiddenSkipsAdKeysAndRedirects() throws IOException {
        // a first fetch: no redirect state stored yet
        serve(config("{" + ENTRY + "}", "1").replace("'slider_visible':'1'", "'slider_visible':'0'"));
        SplashScreen a = launchSplash().get();
        awaitDialog(R.id.rvLanguageList);
        // With slider_visible "0" no ad key or version is stored, and even flag "1" neither opens
        // the store nor records a redirect state.
        assertNull(AdHelper.getPreference("aBannerID11", app));
        assertEquals(0, Prefs.getLiveVersion());
        assertEquals("", Prefs.getPlaystoreRedirect());
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
    }

    @Test
    public void lastAdKeyEntryWins() throws IOException {
        // Two entries: the second overwrites the first, so k9 and adstype "2" remain.
        serve(config("{" + ENTRY + "},{" + ENTRY.replace("k1", "k9") + ",'adstype':'2'}", "0"));
        launchSplash();
        awaitDialog(R.id.rvLanguageList);
        assertEquals("k9", AdHelper.getPreference("aBannerID11", app));
        assertEquals("2", Prefs.getAdsType());
    }

    @Test
    public void storeRedirectOpensAppUrlOnceThenContinuesToVersionCheck() throws IOException {
        serve(config("{" + ENTRY + "}", "1"));
        SplashScreen a = launchSplash().get();
        // Flag "1" opens app_url for a result with request code 0, and the redirect state becomes
        // "true".
        idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        IntentForResult store = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(0, store.requestCode);
        assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
        assertEquals("market://details?id=store.app", store.intent.getDataString());
        assertEquals("true", Prefs.getPlaystoreRedirect());
        // The version from the entry is stored while the store activity is still open.
        idleUntil(() -> Prefs.getLiveVersion() == 1);
        long end = System.currentTimeMillis() + 500;
        // Half a second of wall-clock polling gives background work the chance to show a dialog or
        // start something; the asserts below show the flow waits for the store result.
        idleUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
        assertNull(ShadowDialog.getLatestDialog());

        // The store result resumes the flow, which reaches the language dialog.
        shadowOf(a).receiveResult(store.intent, Activity.RESULT_OK, null);
        awaitDialog(R.id.rvLanguageList);

        // the next fetch after "true" does not open it again
        ShadowDialog.reset();
        SplashScreen b = launchSplash().get();
        awaitDialog(R.id.rvLanguageList);
        // The state goes from "true" to "-1" and nothing is opened.
        assertEquals("-1", Prefs.getPlaystoreRedirect());
        assertNull(shadowOf(b).peekNextStartedActivityForResult());
    }

    @Test
    public void newerAppVersionShowsUpdateDialogWhoseUpdateOpensStore() throws IOException {
        // appversion 2, one above ENTRY's 1, makes the update dialog appear.
        serve(config("{" + ENTRY.replace("'appversion':'1'", "'appversion':'2'") + "}", "0"));
        SplashScreen a = launchSplash().get();
        Dialog d = awaitDialog(R.id.btn_yes);
        assertTrue(texts(d.getWindow().getDecorView()).contains(a.getString(R.string.update_msg)));
        d.findViewById(R.id.btn_yes).performClick();
        Intent store = awaitStarted(a);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Update opens the store page of this app's own package, records "true" for rate-or-not
        // and closes the dialog.
        assertEquals("market://details?id=video.vigo", store.getDataString());
        assertEquals("true", Prefs.getRateOrNot());
        assertFalse(d.isShowing());
    }

    @Test
    public void updateLaterGoesToLanguageDialogOrNextScreen() throws IOException {
        serve(config("{" + ENTRY.replace("'appversion':'1'", "'appversion':'2'") + "}", "0"));
        launchSplash();
        // Without a saved language choice, "later" leads to the language dialog.
        awaitDialog(R.id.btn_yes).findViewById(R.id.btnRemLater).performClick();
        awaitDialog(R.id.rvLanguageList);

        ShadowDialog.reset();
        Prefs.setSelectLanguage("true");
        SplashScreen a = launchSplash().get();
        // With the language already chosen, "later" goes straight to the next screen, the intro
        // here.
        awaitDialog(R.id.btn_yes).findViewById(R.id.btnRemLater).performClick();
        assertEquals(CustomBackgroundIntro.class.getName(), started(a));
    }

    @Test
    public void gridTapChoosesLanguageAndOpensNextScreen() {
        SplashScreen a = launchSplash().get();
        Dialog d = awaitDialog(R.id.rvLanguageList);
        RecyclerView rv = d.findViewById(R.id.rvLanguageList);
        // Waits until layout has bound row 3 so its bounds are real.
        idleUntil(() -> rv.findViewHolderForAdapterPosition(3) != null);
        View row = rv.findViewHolderForAdapterPosition(3).itemView;
        // Touch point at the row's centre in RecyclerView coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down/up pair 50 ms apart at one spot counts as a tap on that row.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertFalse(d.isShowing());
        assertEquals(3, Prefs.getLanguagePos());
        // Row 3 maps to "ar", which is both saved and applied to the splash's configuration.
        assertEquals("ar", savedLanguage());
        assertEquals("ar", language(a));
        assertEquals(CustomBackgroundIntro.class.getName(), started(a));
        assertEquals("true", Prefs.getSelectLanguage());
        assertTrue(folder().isDirectory());
    }

    @Test
    public void savedRowIsHighlightedAndRadioChoiceAppliesLanguage() {
        // Saved position 2 must be highlighted and must check radio3; radio ids count from 1 and
        // positions from 0.
        Prefs.setLanguagePos(2);
        SplashScreen a = launchSplash().get();
        Dialog d = awaitDialog(R.id.rvLanguageList);
        RecyclerView rv = d.findViewById(R.id.rvLanguageList);
        idleUntil(() -> rv.findViewHolderForAdapterPosition(2) != null);
        int pink = a.getResources().getColor(R.color.pink);
        assertEquals(pink, card(rv, 2).getCardBackgroundColor().getDefaultColor());
        assertNotEquals(pink, card(rv, 0).getCardBackgroundColor().getDefaultColor());
        // The saved row's view, recycled for another row, loses the highlight.
        RecyclerView.ViewHolder recycled = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(recycled, 2);
        rv.getAdapter().bindViewHolder(recycled, 0);
        assertNotEquals(pink, ((CardView) recycled.itemView.findViewById(R.id.cvLanguage)).getCardBackgroundColor().getDefaultColor());
        assertTrue(((RadioButton) d.findViewById(R.id.radio3)).isChecked());
        assertTrue(d.isShowing());

        // radio5 maps to position 4, whose language is "ja".
        d.findViewById(R.id.radio5).performClick();
        assertFalse(d.isShowing());
        assertEquals(4, Prefs.getLanguagePos());
        assertEquals("ja", savedLanguage());
        assertEquals(CustomBackgroundIntro.class.getName(), started(a));
        assertEquals("true", Prefs.getSelectLanguage());
    }

    private static int res(Activity a, String type, String name) {
        // Looks up a resource id by type and name; 0 when no such resource exists.
        return a.getResources().getIdentifier(name, type, a.getPackageName());
    }

    private static CardView card(RecyclerView rv, int position) {
        // The card of a bound row; null-pointer failure if that row is not laid out.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cvLanguage);
    }

    @Test
    public void nextScreenIsIntroWhenEnabledAndNotSeen() {
        Prefs.setSelectLanguage("true");
        // With the intro enabled by the default reply and not yet seen, the splash opens the intro
        // and finishes.
        SplashScreen a = launchSplash().get();
        assertEquals(CustomBackgroundIntro.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void nextScreenIsMainWhenIntroSeenOrDisabled() throws IOException {
        Prefs.setSelectLanguage("true");
        // Intro marked as seen, so MainActivity opens instead and the download folder is created.
        Prefs.setIntroScreenSplash("true");
        SplashScreen a = launchSplash().get();
        assertEquals(MainActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
        assertTrue(folder().isDirectory());

        Prefs.setIntroScreenSplash("");
        // Intro not seen, but introscreen "0" disables it, which again leads to MainActivity.
        serve(config("{" + ENTRY.replace("'introscreen':'1'", "'introscreen':'0'") + "}", "0"));
        a = launchSplash().get();
        assertEquals(MainActivity.class.getName(), started(a));
    }

    @Test
    public void introShowsFiveSlidesAndDoneOpensMainWhenSplashSentIt() {
        Prefs.setSelectLanguage("true");
        Intent intent = awaitStarted(launchSplash().get());
        // Built from the splash's own intent, so Done later treats the splash as the caller.
        CustomBackgroundIntro intro = Robolectric.buildActivity(CustomBackgroundIntro.class, intent).setup().get();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        for (int n = 1; n <= 5; n++) {
            pager.setCurrentItem(n - 1, false);
            // Idling after a non-smooth page change lets the slide's view get created before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            View page = intro.getSlides().get(n - 1).getView();
            assertEquals("Step " + n, ((TextView) page.findViewById(R.id.title)).getText().toString());
            // Slide n uses the string intro_strn and the drawable intron, e.g. intro_str3 and
            // intro3 for the third slide.
            assertEquals(intro.getString(res(intro, "string", "intro_str" + n)),
                    ((TextView) page.findViewById(R.id.description)).getText().toString());
            assertEquals(res(intro, "drawable", "intro" + n),
                    shadowOf(((ImageView) page.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        }
        // Viewing the slides alone does not create the folder.
        assertFalse(folder().exists());

        intro.findViewById(R.id.done).performClick();
        // Done marks the intro as seen, creates the folder, opens MainActivity and finishes.
        assertEquals("true", Prefs.getIntroScreenSplash());
        assertTrue(folder().isDirectory());
        assertEquals(MainActivity.class.getName(), started(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introSkipClosesWithoutMarkingItSeen() {
        // Built without an intent; Skip only finishes, leaving the seen flag empty.
        CustomBackgroundIntro intro = Robolectric.buildActivity(CustomBackgroundIntro.class).setup().get();
        intro.findViewById(R.id.skip).performClick();
        assertTrue(intro.isFinishing());
        assertEquals("", Prefs.getIntroScreenSplash());
    }

    @Test
    public void everyScreenOpensInTheSavedLanguage() {
        // Each test starts with "en" saved; each newly built screen takes the language saved at
        // that moment.
        assertEquals("en", savedLanguage());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(LANG, "de").commit();
        assertEquals("de", language(launchSplash().get()));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(LANG, "ja").commit();
        assertEquals("ja", language(Robolectric.buildActivity(CustomBackgroundIntro.class).setup().get()));
    }

    @Test
    public void savedLanguageWinsOverTheGivenOne() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove(LANG).commit();
        // With nothing saved, the given language is applied and saved.
        assertEquals("fr", LocaleHelper.wrapContextWithLanguage(app, "fr").getResources().getConfiguration()
                .getLocales().get(0).getLanguage());
        assertEquals("fr", savedLanguage());
        // Once a language is saved, it overrides the one passed in, so "es" still gives "fr".
        assertEquals("fr", LocaleHelper.wrapContextWithLanguage(app, "es").getResources().getConfiguration()
                .getLocales().get(0).getLanguage());
        assertEquals("fr", savedLanguage());
    }
}
