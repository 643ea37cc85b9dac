/*
 * Launches MainActivity with Robolectric after seeding Prefs and AdHelper preferences, then clicks
 * its views, presses back or calls its methods. It checks what follows: which panel is visible,
 * which dialog ShadowDialog saw last, which activity or service intent was started, what Prefs now
 * hold and which lines StandInServer logged. Preferences must be written before launch() whenever
 * the activity reads them during setup. The helpers grant storage, build the activity, read dialog
 * texts and register installed apps and networks. Recorder is a bare activity implementing
 * ConfirmDialog.ButtonCallback, so dialog callbacks can be checked apart from MainActivity.
 */
package video.vigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ShapeDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import standin.StandInServer;
import video.vigo.adapter.ConfirmDialog;
import video.vigo.adapter.VideoItem;
import video.vigo.utlity.AdHelper;
import video.vigo.utlity.ApiConstants;
import video.vigo.utlity.Prefs;

/** The home screen and what hangs off it: settings, back navigation, rate dialog, ads, dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Web store page of this app, expected in the share text and from the settings Rate entry.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=video.vigo";

    @Before
    public void setUp() {
        // launch() grants storage itself, so this setup does not.
        TestSupport.setUp();
    }

    // ------------------------------------------------------------------ one test per job

    /** Home screen: panels, rate icon, banner, slider of visible entries, launch counter, usage log. */
    @Test
    public void homeScreenShowsPanelsBannerSliderRateDialogAndUsageLog() {
        // Everything the home screen reads at creation is set before launch: the banner type and
        // key, the usage-log switch and a launch counter one step from wrapping.
        Prefs.setAdsType("0");
        AdHelper.savePreference(ApiConstants.bannerId11, "test-banner", app());
        Prefs.setMlog("1");
        Prefs.setCountRateDialog("3");
        // Remembers how many server lines exist, so hasLine only searches lines written after this
        // launch.
        int logs = StandInServer.logLines().size();
        MainActivity activity = launch();

        assertTrue(shown(activity, R.id.llHome));
        assertFalse(shown(activity, R.id.llAddUrl) || shown(activity, R.id.llDownloadList)
                || shown(activity, R.id.llSettings) || shown(activity, R.id.llVideoView));
        assertTrue(navIcon(activity) != null);
        LinearLayout ads = activity.findViewById(R.id.adViewLayout);
        assertTrue(ads.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // The counter was "3", so this launch wraps it to "1" and shows the rate dialog.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(activity.getString(R.string.rate_msg)));
        assertEquals("1", Prefs.getCountRateDialog());

        ViewGroup slider = activity.findViewById(R.id.banner_slider1);
        // The slider fills asynchronously; once two children appear, flSlider must be visible.
        TestSupport.idleUntil(() -> slider.getChildCount() == 2);
        assertTrue(shown(activity, R.id.flSlider));
        // Clicking the second slide opens its store link.
        slider.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=example.slide.two",
                nextStarted().getDataString());
        // The home page usage log is awaited last, among the lines written after the launch.
        TestSupport.idleUntil(() -> hasLine(logs, "MainPage --- false"));
    }

    /** Settings: the settings panel and its auto-download switch. */
    @Test
    public void settingsSwitchStartsAndStopsTheAutoDownloadService() {
        MainActivity activity = launch();
        activity.findViewById(R.id.ivSetting).performClick();
        assertTrue(shown(activity, R.id.llSettings));
        assertFalse(shown(activity, R.id.llHome));

        View autoSwitch = activity.findViewById(R.id.switchCompact);
        // Turning the switch on starts the service with the start action and stores 1; turning it
        // off sends the stop action to AutoDownloadService1 and stores 0.
        autoSwitch.performClick();
        assertEquals("ACTION_START_FOREGROUND_SERVICE", shadowOf(app()).getNextStartedService().getAction());
        assertEquals(1, Prefs.getIsService());
        autoSwitch.performClick();
        Intent stop = shadowOf(app()).getNextStartedService();
        assertEquals("ACTION_STOP_FOREGROUND_SERVICE", stop.getAction());
        assertEquals("video.vigo.services.AutoDownloadService1", stop.getComponent().getClassName());
        assertEquals(0, Prefs.getIsService());
    }

    /** Back navigation and menu: list and settings back to home; first back on home rates, later ones leave; menu shares. */
    @Test
    public void backGoesHomeThenRatesThenLeavesAndMenuShares() {
        MainActivity activity = launch();
        activity.findViewById(R.id.ivDownload).performClick();
        assertTrue(shown(activity, R.id.llDownloadList));
        // Back from the list or from settings returns to home instead of leaving.
        activity.onBackPressed();
        assertTrue(shown(activity, R.id.llHome));
        assertFalse(shown(activity, R.id.llDownloadList));

        activity.findViewById(R.id.ivSetting).performClick();
        activity.onBackPressed();
        assertTrue(shown(activity, R.id.llHome));
        assertFalse(shown(activity, R.id.llSettings));

        // The first back on home shows a dialog and stays; after it is dismissed, the next back
        // moves the task to the back without a second dialog.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The nav_howtouse menu item shares the app: a chooser wrapping an ACTION_SEND whose text
        // contains the store link.
        shadowOf(activity).clickMenuItem(R.id.nav_howtouse);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
    }

    /** Rate dialog: the toolbar's rate icon on home; Rate now saves the flag and opens the store. */
    @Test
    public void rateNowSavesTheFlagAndOpensTheStore() {
        MainActivity activity = launch();
        // On home the toolbar's navigation button is the rate icon.
        navIcon(activity).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).contains(activity.getString(R.string.rate_msg)));
        // Rate now closes the dialog, stores "true" and opens the market link when a store app can
        // take it.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("true", Prefs.getRateOrNot());
        assertEquals("market://details?id=video.vigo", nextStarted().getDataString());
    }

    /** Ads: an Appnext banner hides its layout when no ad comes; one interstitial at a time. */
    @Test
    public void appnextBannerAndInterstitialGate() {
        // Type "2" with an Appnext key makes the banner an Appnext BannerView.
        Prefs.setAdsType("2");
        AdHelper.savePreference(ApiConstants.appnextAdsId, "test-appnext", app());
        MainActivity activity = launch();
        LinearLayout ads = activity.findViewById(R.id.adViewLayout);
        assertTrue(ads.getChildAt(0) instanceof com.appnext.banners.BannerView);

        // Opening settings requests an interstitial, which sets adState to "inprogress" until the
        // request ends.
        activity.findViewById(R.id.ivSetting).performClick();
        assertEquals("inprogress", AdHelper.adState);
        TestSupport.idleUntil(() -> "load".equals(AdHelper.adState));
        // No ad arrives here, so the banner layout ends up hidden.
        assertEquals(View.GONE, ads.getVisibility());
    }

    /** Companion app: the companion app opens when installed, else its store page. */
    @Test
    public void companionAppLaunchesWhenInstalledElseStorePage() {
        MainActivity activity = launch();
        // Without the companion app installed, tvMusical opens its market page.
        activity.findViewById(R.id.tvMusical).performClick();
        assertEquals("market://details?id=com.ss.android.ugc.boom", nextStarted().getDataString());

        ComponentName boom = new ComponentName("com.ss.android.ugc.boom", "com.ss.android.ugc.boom.Main");
        // Registering a launcher activity for that package makes gotoVigo start it directly.
        addActivity(boom, new IntentFilter(Intent.ACTION_MAIN), Intent.CATEGORY_LAUNCHER);
        activity.findViewById(R.id.gotoVigo).performClick();
        assertEquals(boom, nextStarted().getComponent());
    }

    /** Network check: without any network the slider hides and Download explains and closes. */
    @Test
    public void noNetworkHidesSliderAndDownloadShowsTheNoInternetDialog() {
        // All three network slots are empty, so the slider stays hidden from launch.
        setNetworks(null, null, null);
        MainActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.flSlider).getVisibility());
        activity.findViewById(R.id.tvCopyUrlAndDownloadVideo).performClick();
        // Download without a network shows the no-internet dialog, and its positive button closes
        // it.
        activity.findViewById(R.id.tvDownload).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).contains(activity.getString(R.string.no_internet_msg)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> !dialog.isShowing());
    }

    /** Proportional thumbnail: the thumbnail's height follows the drawable's aspect ratio for the given width. */
    @Test
    public void thumbnailHeightFollowsTheDrawableAspectRatio() {
        MainActivity activity = launch();
        View row = activity.getLayoutInflater().inflate(R.layout.list_data, null);
        android.widget.ImageView image = row.findViewById(R.id.image);
        // A 200 by 100 drawable has a 2:1 aspect ratio.
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        image.setImageDrawable(drawable);
        // With an exact width of 540, the height is 540 * 100 / 200 = 270, which exceeds the
        // AT_MOST 50 limit, so the view ignores that limit.
        image.measure(MeasureSpec.makeMeasureSpec(540, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(50, MeasureSpec.AT_MOST));
        assertEquals(540, image.getMeasuredWidth());
        assertEquals(270, image.getMeasuredHeight());
    }

    /** Confirm dialog: MainActivity gets the tag of the pressed button (1 deletes the chosen files). */
    @Test
    public void confirmDialogHandsTheTagToMainActivityAndCloses() throws Exception {
        File video = downloadedVideo();
        MainActivity activity = launch();
        // The file is put into the selection that the delete action works on.
        activity.selectedFiles.add(new VideoItem(video.getName(), video.getPath(), "local", "0"));

        // An empty message is passed, so the dialog shows only the title and two button labels:
        // three texts.
        new ConfirmDialog(activity).showDialog("Delete?", "", "Delete", "Cancel", 1, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> seen = texts(dialog);
        assertTrue(seen.contains("Delete?") && seen.contains("Delete") && seen.contains("Cancel"));
        assertEquals(3, seen.size());
        // Tag 1 reaches MainActivity, which deletes the selected file, so the file is gone once
        // the dialog closes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> !dialog.isShowing());
        assertFalse(video.exists());
    }

    // ------------------------------------------------------------------ rules and branches

    /** Home screen: the launch counter: "1", up to "3", then back to "1" with the dialog unless rated. */
    @Test
    public void launchCounterCyclesAndShowsRateDialogUnlessRated() {
        MainActivity activity = launch();
        // A fresh start stores "1" and shows no dialog.
        assertEquals("1", Prefs.getCountRateDialog());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        activity.updateLaunchCount();
        assertEquals("2", Prefs.getCountRateDialog());
        activity.updateLaunchCount();
        assertEquals("3", Prefs.getCountRateDialog());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        // The call after "3" wraps to "1" and shows the rate dialog.
        activity.updateLaunchCount();
        assertEquals("1", Prefs.getCountRateDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Once rated, the counter still cycles through "2" and "3" back to "1", but no further
        // dialog appears.
        Prefs.setRateOrNot("true");
        activity.updateLaunchCount();
        activity.updateLaunchCount();
        activity.updateLaunchCount();
        assertEquals("1", Prefs.getCountRateDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Settings: share, rate, more apps, how it works, privacy policy and the demo entries. */
    @Test
    public void settingsEntriesOpenTheirPages() {
        // Yurl is set before launch, because the demo entries are shown or hidden when the screen
        // is created.
        Prefs.setYurl("demoVideo01");
        MainActivity activity = launch();
        // With no stored link, More apps opens the default search link.
        activity.findViewById(R.id.llMoreApps).performClick();
        assertEquals("https://play.google.com/store/search?q=pub%3ASample%20Studio", nextStarted().getDataString());
        String more = "https://play.google.com/store/search?q=pub%3ATest%20Studio";
        // Storing a new link after launch still changes where More apps goes, so the value is read
        // on each click.
        AdHelper.savePreference(ApiConstants.moreAppAcc, more, app());

        activity.findViewById(R.id.llShare).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
        // Rate from settings opens the web store page, not the market link the rate dialog uses.
        activity.findViewById(R.id.llRate).performClick();
        assertEquals(STORE, nextStarted().getDataString());
        activity.findViewById(R.id.llMoreApps).performClick();
        assertEquals(more, nextStarted().getDataString());
        activity.findViewById(R.id.llhowitWork).performClick();
        assertEquals(CustomBackgroundIntro.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.llDemo).performClick();
        // Both demo entries open the stored Yurl with the vnd.youtube scheme.
        assertEquals("vnd.youtube:demoVideo01", nextStarted().getDataString());
        activity.findViewById(R.id.llDemoVideo).performClick();
        assertEquals("vnd.youtube:demoVideo01", nextStarted().getDataString());

        activity.findViewById(R.id.llPrivacyPolicy).performClick();
        Intent policy = nextStarted();
        assertEquals(PrivacyPolicy.class.getName(), policy.getComponent().getClassName());
        // The started intent is used to build PrivacyPolicy, whose layout must show the
        // privacy_policy string.
        PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class, policy).setup().get();
        assertTrue(TestSupport.texts(page.getWindow().getDecorView())
                .contains(page.getString(R.string.privacy_policy)));

        // With an empty Yurl, a new launch hides both demo entries.
        Prefs.setYurl("");
        MainActivity plain = launch();
        assertEquals(View.GONE, plain.findViewById(R.id.llDemo).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.llDemoVideo).getVisibility());
    }

    /** Settings: the how-to-use and app-not-working dialogs explain and close. */
    @Test
    public void helpDialogsExplainAndClose() {
        MainActivity activity = launch();
        // Each entry is paired with the message its dialog must show; the negative button closes
        // each dialog.
        int[] entries = {R.id.llHowToUse, R.id.llAppNotWorking};
        int[] messages = {R.string.howtouse_msg, R.string.appnotworking_msg};
        for (int i = 0; i < 2; i++) {
            activity.findViewById(entries[i]).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(texts(dialog).contains(activity.getString(messages[i])));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            TestSupport.idleUntil(() -> !dialog.isShowing());
        }
    }

    /** Settings: a language picked in settings recreates the screen in that language. */
    @Test
    public void languageChoiceRecreatesTheActivityInTheNewLanguage() {
        TestSupport.grantStorage();
        // The controller is kept because recreation replaces the activity it holds.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = controller.get();
        old.findViewById(R.id.llLanugage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // radio3 closes the dialog and recreates the screen; the wait ends when the controller
        // holds a new activity.
        dialog.findViewById(R.id.radio3).performClick();
        assertFalse(dialog.isShowing());
        TestSupport.idleUntil(() -> controller.get() != old);

        // radio3 stores position 2 and the code "de" under the Locale.Helper.Selected.Language
        // key, and the new activity's resources use that locale.
        assertEquals(2, Prefs.getLanguagePos());
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(app())
                .getString("Locale.Helper.Selected.Language", ""));
        assertEquals("de", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(shown(controller.get(), R.id.llHome));
    }

    /** Back navigation and menu: player back to the list, the add-URL panel and the toolbar arrow back to home. */
    @Test
    public void backFromPlayerAddUrlAndToolbarArrow() throws Exception {
        File video = downloadedVideo();
        MainActivity activity = launch();
        activity.findViewById(R.id.ivDownload).performClick();
        ViewGroup grid = activity.findViewById(R.id.rvData);
        // The grid is awaited until its one row exists.
        TestSupport.idleUntil(() -> grid.getChildCount() == 1);
        float x = grid.getChildAt(0).getX() + 10;
        float y = grid.getChildAt(0).getY() + 10;
        // A down and an up 50 ms apart at the same point inside the row make a plain tap, which
        // opens the player.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(shown(activity, R.id.llVideoView));
        // Back from the player returns to the list; the toolbar arrow then returns to home.
        activity.onBackPressed();
        assertTrue(shown(activity, R.id.llDownloadList));
        assertFalse(shown(activity, R.id.llVideoView));
        navIcon(activity).performClick();
        assertTrue(shown(activity, R.id.llHome));

        activity.findViewById(R.id.tvCopyUrlAndDownloadVideo).performClick();
        assertTrue(shown(activity, R.id.llAddUrl));
        // The arrow also leaves the add-URL panel; none of these steps shows a dialog, not even
        // the rate dialog.
        navIcon(activity).performClick();
        assertTrue(shown(activity, R.id.llHome));
        assertFalse(shown(activity, R.id.llAddUrl));
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    /** Rate dialog: without a store app Rate now opens the web page; Later only closes. */
    @Test
    public void rateDialogFallsBackToTheWebPageAndLaterOnlyCloses() {
        MainActivity activity = launch();
        AdHelper.showRateDialog(activity);
        Dialog later = ShadowDialog.getLatestDialog();
        // Later closes the dialog, stores "else" and starts nothing.
        later.findViewById(R.id.btnRemLater).performClick();
        assertFalse(later.isShowing());
        assertEquals("else", Prefs.getRateOrNot());
        assertNull(nextStarted());

        // With activity checking on, starting an intent that no registered activity handles throws
        // ActivityNotFoundException, so the market link fails here.
        shadowOf(app()).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        // Only an http VIEW handler is registered, so Rate now falls back to the http store page.
        addActivity(new ComponentName("example.browser", "example.browser.Main"), web, Intent.CATEGORY_DEFAULT);
        AdHelper.showRateDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=video.vigo", nextStarted().getDataString());
    }

    /** Ads: for each banner type an empty key hides the layout and adds no banner. */
    @Test
    public void emptyBannerKeyHidesTheLayout() {
        MainActivity activity = launch();
        // Each banner type is paired with the key it reads; each key is stored empty in turn.
        String[][] emptyKeys = {{"0", ApiConstants.bannerId11}, {"1", ApiConstants.fbBannerAdsId},
                {"2", ApiConstants.appnextAdsId}};
        for (String[] typeAndKey : emptyKeys) {
            Prefs.setAdsType(typeAndKey[0]);
            AdHelper.savePreference(typeAndKey[1], "", app());
            LinearLayout layout = new LinearLayout(activity);
            // With an empty key the helper hides the layout and adds no banner view.
            AdHelper.showBannerAd(layout, activity);
            assertEquals(View.GONE, layout.getVisibility());
            assertEquals(0, layout.getChildCount());
        }
    }

    /** Ads: type "1" puts the Audience Network banner into the layout. */
    @Test
    public void facebookBannerForType1() {
        MainActivity activity = launch();
        Prefs.setAdsType("1");
        AdHelper.savePreference(ApiConstants.fbBannerAdsId, "test-fb-banner", app());
        LinearLayout layout = new LinearLayout(activity);
        // Type "1" with a key puts an Audience Network AdView into the layout.
        AdHelper.showBannerAd(layout, activity);
        assertTrue(layout.getChildAt(0) instanceof com.facebook.ads.AdView);
        // The SDK looks for the advertising id, which this device lacks; wait until it has asked.
        TestSupport.idleUntil(() -> !shadowOf(app()).getBoundServiceConnections().isEmpty());
    }

    /** Ads: homeFullAdsShow "1" asks for an interstitial on every create, "2" on the first only. */
    @Test
    public void homeInterstitialOnEveryCreateOrOnce() {
        Prefs.setAdsType("0");
        AdHelper.savePreference(ApiConstants.insId12, "test-interstitial", app());
        Prefs.setHomeFullAdsShow("2");
        // Cleared so that the first check sees only an interstitial created by this launch.
        AdHelper.interstitialAd = null;
        launch();
        com.google.android.gms.ads.InterstitialAd first = AdHelper.interstitialAd;
        assertTrue(first != null);
        // With "2" a second launch keeps the same object, so no new request was made; with "1" the
        // next launch creates another.
        launch();
        assertSame(first, AdHelper.interstitialAd);
        Prefs.setHomeFullAdsShow("1");
        launch();
        assertNotSame(first, AdHelper.interstitialAd);
    }

    /** Ads: a second interstitial request while one runs is ignored until the callback. */
    @Test
    public void interstitialGateAllowsOneRequestAtATime() {
        Prefs.setAdsType("0");
        // no key: nothing is requested, and the gate stays open
        AdHelper.showInterstitialAd(app());
        assertEquals("load", AdHelper.adState);
        AdHelper.savePreference(ApiConstants.insId12, "test-interstitial", app());
        // With a key, a request starts and adState becomes "inprogress".
        AdHelper.showInterstitialAd(app());
        com.google.android.gms.ads.InterstitialAd first = AdHelper.interstitialAd;
        assertEquals("inprogress", AdHelper.adState);
        // A call during that state leaves the same interstitial in place.
        AdHelper.showInterstitialAd(app());
        assertSame(first, AdHelper.interstitialAd);
        // Once adState returns to "load", the next call creates a new interstitial.
        TestSupport.idleUntil(() -> "load".equals(AdHelper.adState));
        AdHelper.showInterstitialAd(app());
        assertNotSame(first, AdHelper.interstitialAd);
    }

    /** Network check: Wi-Fi, mobile or any active network counts; none does not. */
    @Test
    public void networkCountsWhenWifiMobileOrActiveIsConnected() {
        Context context = app();
        // Each case fills one slot (Wi-Fi, mobile or the active network); any connected slot
        // counts as a network, and all slots empty counts as none.
        setNetworks(connected(ConnectivityManager.TYPE_WIFI), null, null);
        assertTrue(AdHelper.isNetworkAvailable(context));
        setNetworks(null, connected(ConnectivityManager.TYPE_MOBILE), null);
        assertTrue(AdHelper.isNetworkAvailable(context));
        setNetworks(null, null, connected(ConnectivityManager.TYPE_ETHERNET));
        assertTrue(AdHelper.isNetworkAvailable(context));
        setNetworks(null, null, null);
        assertFalse(AdHelper.isNetworkAvailable(context));
    }

    /** Confirm dialog: only non-empty parts show; each button hands its tag to the callback and closes. */
    @Test
    public void confirmDialogShowsOnlyGivenPartsAndPassesTheTag() {
        // Recorder is used instead of MainActivity so that each tag is recorded rather than acted
        // on.
        Recorder activity = Robolectric.buildActivity(Recorder.class).setup().get();
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL};
        for (int button : buttons) {
            // An empty title leaves the body and three button labels, four texts; each pass
            // presses a different button.
            new ConfirmDialog(activity).showDialog("", "Body", "Ok", "No", "Maybe", 7, true);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            List<String> seen = texts(dialog);
            assertEquals(4, seen.size());
            assertTrue(seen.contains("Body") && seen.contains("Maybe"));
            dialog.getButton(button).performClick();
            TestSupport.idleUntil(() -> !dialog.isShowing());
        }
        // Each button calls its own callback with tag 7, in the order pressed.
        assertEquals("positive7 negative7 neutral7", String.join(" ", activity.tags));

        // Without a cancel label: one dialog, with no cancel button.
        int shown = ShadowDialog.getShownDialogs().size();
        // This overload has no neutral label; with the cancel label empty as well, only the
        // positive button shows.
        new ConfirmDialog(activity).showDialog("", "Body", "Ok", "", 8, true);
        // Half a second of wall-clock waiting gives any second dialog time to appear before
        // exactly one new dialog is required.
        long end = System.currentTimeMillis() + 500;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the body and Ok remain: two texts.
        assertEquals(2, texts(dialog).size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> !dialog.isShowing());
        // Three tags came before, so positive8 is the fourth.
        assertEquals("positive8", activity.tags.get(3));
    }

    // ------------------------------------------------------------------ helpers

    /** An activity that records the ConfirmDialog callbacks it gets. */
    public static class Recorder extends AppCompatActivity implements ConfirmDialog.ButtonCallback {
        /**
         * Callback names with their tags, in arrival order.
         */
        final List<String> tags = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The app theme is set before super.onCreate so that AppCompat finds the AppCompat
            // theme it requires.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onPositiveClick(int tag) {
            tags.add("positive" + tag);
        }

        @Override
        public void onNegativeClick(int tag) {
            tags.add("negative" + tag);
        }

        @Override
        public void onNeutralClick(int tag) {
            tags.add("neutral" + tag);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static MainActivity launch() {
        // Storage is granted on every launch, since setUp here does not do it.
        TestSupport.grantStorage();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A file in the download folder, as DownloadTask leaves it. */
    private static File downloadedVideo() throws Exception {
        // This is the download folder DownloadTest uses; mkdirs may find it already there, so its
        // result is ignored.
        File dir = new File(Environment.getExternalStorageDirectory(), "Vigo Downloader");
        dir.mkdirs();
        // The name follows the digits, underscore, digits .mp4 pattern of downloaded files; one
        // byte is enough, since only the file's presence is checked.
        File video = new File(dir, "1_30.mp4");
        Files.write(video.toPath(), new byte[] {1});
        return video;
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    private static List<String> texts(Dialog dialog) {
        // Collects the texts found in the dialog's decor view.
        return TestSupport.texts(dialog.getWindow().getDecorView());
    }

    /** The toolbar's navigation button (the rate icon on home, the back arrow elsewhere). */
    private static View navIcon(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // Returns the first ImageButton child, or null when the toolbar has none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasLine(int from, String text) {
        List<String> lines = StandInServer.logLines();
        // Starts at index from, so lines logged before that point are not matched.
        for (int i = from; i < lines.size(); i++) {
            if (lines.get(i).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void addActivity(ComponentName component, IntentFilter filter, String category) {
        // The category is added to the filter before registration, because launcher and browser
        // lookups match on it.
        filter.addCategory(category);
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }

    private static NetworkInfo connected(int type) {
        // A connected, available network of the given type, with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    private static void setNetworks(NetworkInfo wifi, NetworkInfo mobile, NetworkInfo active) {
        ShadowConnectivityManager connectivity = shadowOf(
                (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        // null in a slot means no network of that kind; the active slot is set first, then Wi-Fi
        // and mobile.
        connectivity.setActiveNetworkInfo(active);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }
}
