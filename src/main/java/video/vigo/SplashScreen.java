/*
 * Runs the launch screen: it obtains external-storage write permission, fetches a remote JSON ad
 * and feature config on a background task, stores the values in Prefs and AdHelper preferences,
 * and then routes to an update prompt, a language picker, an intro screen or the main screen.
 * Control passes from onCreate to checkStoragePermission, startAdsFetch and AdsConfigTask, and
 * then to checkAppVersion, which picks showUpdateDialog, showLanguageDialog or openNextScreen.
 * Permission results and the return from a store redirect come back in through
 * onRequestPermissionsResult and onActivityResult. Prefs values written by one run, such as the
 * URL choice, the HTTP client choice and the redirect state, steer the next run's fetch, and
 * static AdHelper flags hold state outside this class.
 */
package video.vigo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import video.vigo.adapter.ItemTouchListener;
import video.vigo.adapter.LanguageAdapter;
import video.vigo.utlity.ApiConstants;
import video.vigo.utlity.AdHelper;
import video.vigo.utlity.AppLogSender;
import video.vigo.utlity.AppLogSender2;
import video.vigo.utlity.LocaleHelper;
import video.vigo.utlity.MyApplication;
import video.vigo.utlity.Prefs;

public class SplashScreen extends AppCompatActivity {

    ProgressDialog progressDialog;
    public boolean started = false;
    /**
     * Delay in milliseconds before each posted navigation step. applyLanguage and openNextScreen
     * each wait this long, so a language pick that ends in MainActivity takes about 200 ms.
     */
    private static int splashDelay = 100;

    /**
     * nextScreenOpened is set before openNextScreen, so a second pick from the list or the radio
     * group inside splashDelay does not start the next screen twice. The language itself is still
     * applied on every pick.
     */
    private void applyLanguage(String code) {
        try {
            // The locale call runs at once on every pick; only the navigation below waits for
            // splashDelay.
            LocaleHelper.setLocale(SplashScreen.this, code);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Marks a language as chosen. checkAppVersion and the update dialog's later
                    // button show the picker only while this pref is empty, so later launches go
                    // straight on.
                    Prefs.setSelectLanguage("true");
                    if (!AdHelper.nextScreenOpened) {
                        AdHelper.bannerVisible = false;
                        AdHelper.nextScreenOpened = true;
                        // Builds the folder path under the external storage root and creates that
                        // one level if it is missing. The mkdir result is not checked, so
                        // navigation goes ahead either way.
                        String PathHolder = Environment.getExternalStorageDirectory() + File.separator + "Vigo Downloader" + File.separator;
                        File file2 = new File(PathHolder);
                        if (!file2.exists()) {
                            file2.mkdir();
                        }
                        openNextScreen();
                    }
                }
            }, splashDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the remote config off the main thread and passes doInBackground's string to
     * onPostExecute as a three-way code. Empty means use the built-in defaults, the literal
     * "nointernet" means show the offline dialog, and anything else is the raw JSON body whose
     * values were already written to prefs.
     */
    private class AdsConfigTask extends AsyncTask<String, Void, String> {
        /**
         * Raw body of the latest attempt. It is reset to empty on each failed attempt and on a
         * parse failure, so an empty value at the end tells onPostExecute to fall back to
         * defaults.
         */
        String response = "";
        /**
         * Set to "nointernet" once any attempt throws and never cleared afterwards, so it records
         * that at least one attempt failed with an exception.
         */
        String networkError = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String postReceiverUrl = "";
                // whichurl and splash are read from prefs that this task writes after a
                // successful parse. A change in the server's values takes effect on the next
                // fetch, not the current one.
                if (Prefs.getWhichUrl() == 1) {
                    postReceiverUrl = "https://primary.example/appadverstiment/adsslider.json";
                } else {
                    postReceiverUrl = "https://api.secondary.example/imgss/image/adsslider.json";
                }
                // try the config server up to three times
                int attempt;
                // attempt is declared outside the loop so the empty-body log after it can report
                // the count. It reads 3 when every attempt fails, and after a success it holds the
                // index that succeeded, 0 to 2.
                for (attempt = 0; attempt < 3; attempt++) {
                    try {
                        // A stored splash value of 1 selects OkHttp; any other value selects
                        // HttpURLConnection. The value comes from the previous successful parse
                        // and is 0 when the key was absent or when defaults were applied.
                        if (Prefs.getSplash() == 1) {
                            OkHttpClient client = new OkHttpClient();
                            // Only the connect timeout is set here, at 10 seconds; the read
                            // timeout is left as the client has it.
                            client.setConnectTimeout(10L, TimeUnit.SECONDS);
                            // Parsing and rebuilding the URL gives back the same string. A string
                            // HttpUrl cannot parse would give null and throw, which lands in this
                            // attempt's catch.
                            String requestUrl = HttpUrl.parse(postReceiverUrl).newBuilder().build().toString();
                            Response response_ok = client.newCall(new Request.Builder().url(requestUrl).build()).execute();
                            // A non-2xx status clears the body without setting networkError, so
                            // the loop retries. If every attempt ends this way, the task reaches
                            // the empty-body log instead of returning "nointernet".
                            if (response_ok.isSuccessful()) {
                                // string() reads the whole body into memory and closes it.
                                response = response_ok.body().string();
                            } else {
                                response = "";
                            }
                        } else {
                            URL url = new URL(postReceiverUrl);
                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                            // Redirects are not followed, so a 3xx reply counts as not OK.
                            // response then keeps its value, which is empty at that point because
                            // it starts empty and every earlier failure clears it.
                            urlConnection.setInstanceFollowRedirects(false);
                            urlConnection.setConnectTimeout(10000);
                            urlConnection.connect();
                            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                StringBuilder sb = new StringBuilder();
                                String line;
                                // readLine drops line breaks, so a multi-line body is joined into
                                // one line. JSON parsing below still works because newlines there
                                // are only whitespace between tokens.
                                while ((line = reader.readLine()) != null) {
                                    sb.append(line);
                                }
                                response = sb.toString();
                            }
                            urlConnection.disconnect();
                        }
                    } catch (Exception ex) {
                        // A thrown attempt clears the body, flags networkError and logs the
                        // attempt index, and the loop then moves on to the next attempt. A log
                        // pref of "0" selects AppLogSender2 and any other value selects
                        // AppLogSender, here and in every log call below.
                        response = "";
                        networkError = "nointernet";
                        if (Prefs.getLog().equals("0")) {
                            new AppLogSender2(MyApplication.getInstance(),
                                    "fail", "ss connect" + attempt + "  --- " + ex.getMessage(), "", "");
                        } else {
                            new AppLogSender(MyApplication.getInstance(),
                                    "fail", "ss connect " + attempt + "  --- " + ex.getMessage(), "", "");
                        }

                    }
                    // A non-empty body ends the loop at once, so at most one success is logged and
                    // the remaining attempts are skipped.
                    if (!response.isEmpty()) {
                        if (Prefs.getLog().equals("0")) {
                            new AppLogSender2(MyApplication.getInstance(),
                                    "Success", "splash res  --- " + attempt, "", "");
                        } else {
                            new AppLogSender(MyApplication.getInstance(),
                                    "Success", "splash res --- " + attempt, "", "");
                        }
                        break;
                    }
                }
                // If any attempt threw and no later attempt got a body, the task returns before
                // parsing. For example, an exception on attempt 0 followed by two non-OK statuses
                // still returns "nointernet", because networkError is never cleared.
                if (response.isEmpty() && networkError.equals("nointernet")) {
                    return networkError;
                }
                try {
                    if (!response.isEmpty()) {
                        // The body must be a JSON object. A missing required key or a non-numeric
                        // number field throws into the parse catch, which clears response so
                        // onPostExecute applies defaults. Values stored before the throw stay
                        // stored.
                        JSONObject jsonObject = new JSONObject(response);
                        // fb_ad_click is stored before the slider check, so it is updated even
                        // when the rest of the config is skipped.
                        Prefs.setFbClick(jsonObject.getString("fb_ad_click"));
                        String sliderVisible = jsonObject.getString("slider_visible");
                        // With slider_visible "0" nothing else is read. response stays non-empty,
                        // so onPostExecute goes on with the prefs left from earlier runs.
                        if (!sliderVisible.equals("0")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data_ad_key");
                            // An empty data_ad_key array skips both the redirect handling and the
                            // ad ids, with the same outcome as slider_visible "0".
                            if (jsonArray.length() != 0) {
                                // playstoreredirect is required whenever data_ad_key is non-empty.
                                // If it is absent the parse throws, and the run takes the defaults
                                // path.
                                JSONArray jsonArray2 = jsonObject.getJSONArray("playstoreredirect");
                                if (jsonArray2.length() != 0) {
                                    for (int i = 0; i < jsonArray2.length(); i++) {
                                        JSONObject jsonObject_ = jsonArray2.getJSONObject(i);
                                        JSONArray mainArr = jsonObject_.getJSONArray("vigodownloader");
                                        if (mainArr.length() != 0) {
                                            for (int j = 0; j < mainArr.length(); j++) {
                                                // Each entry updates the stored redirect state. For
                                                // example, an empty state with flag "1" becomes
                                                // "true" and opens appUrl; a state of "true" becomes
                                                // "-1" whatever the flag; an empty state with flag
                                                // "0" becomes "0", which a later flag "1" turns into
                                                // "true". No branch changes "-1", so the link opens
                                                // only while the state is empty or "0".
                                                String flag = mainArr.getJSONObject(j).getString("flag");
                                                String appUrl = mainArr.getJSONObject(j).getString("app_url");
                                                // "true" marks an opened store link; onPostExecute continues on any other state
                                                if (flag.equals("1")) {
                                                    if (Prefs.getPlaystoreRedirect().isEmpty() || Prefs.getPlaystoreRedirect().equals("0")) {
                                                        try {
                                                            Prefs.setPlaystoreRedirect("true");
                                                            // Logs an analytics content-view event that uses the
                                                            // app link as name, type and id before the store
                                                            // activity starts.
                                                            Answers.getInstance().logContentView(new ContentViewEvent().putContentName(appUrl)
                                                                    .putContentType(appUrl)
                                                                    .putContentId(appUrl));
                                                            // Request code 0 ties this launch to
                                                            // onActivityResult, which resumes the flow through
                                                            // checkAppVersion when the user comes back.
                                                            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)), 0);
                                                        } catch (Exception e) {
                                                            // Nothing opened, so no result will come back.
                                                            Prefs.setPlaystoreRedirect("0");
                                                            e.printStackTrace();
                                                        }
                                                    } else if (Prefs.getPlaystoreRedirect().equals("true")) {
                                                        Prefs.setPlaystoreRedirect("-1");
                                                    }
                                                } else {
                                                    if (Prefs.getPlaystoreRedirect().equals("true")) {
                                                        Prefs.setPlaystoreRedirect("-1");
                                                    } else if (Prefs.getPlaystoreRedirect().isEmpty()) {
                                                        Prefs.setPlaystoreRedirect("0");
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                                // Every entry of data_ad_key and every object in its
                                // vigodownloader array is applied in order, so when several
                                // objects are present the last one's values win.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject_ = jsonArray.getJSONObject(i);
                                    JSONArray mainArr = jsonObject_.getJSONArray("vigodownloader");
                                    if (mainArr.length() != 0) {
                                        for (int j = 0; j < mainArr.length(); j++) {
                                            // ad1, ad2, appversion, introscreen and
                                            // homeFullAdsShow are required in every object. The
                                            // other keys are optional and fall back as coded
                                            // below.
                                            String ad1 = mainArr.getJSONObject(j).getString("ad1");
                                            String ad2 = mainArr.getJSONObject(j).getString("ad2");
                                            String appversion = mainArr.getJSONObject(j).getString("appversion");
                                            String introscreen = mainArr.getJSONObject(j).getString("introscreen");
                                            if (mainArr.getJSONObject(j).has("logic")) {
                                                String logic = mainArr.getJSONObject(j).getString("logic");
                                                // Integer.parseInt throws on a non-numeric logic
                                                // value, which aborts the parse. A missing key
                                                // stores 3.
                                                Prefs.setLogic(Integer.parseInt(logic));
                                            } else {
                                                Prefs.setLogic(3);
                                            }
                                            // Absent log, mlog and strictmode keys default to "0",
                                            // "0" and "1". The log value written here also picks
                                            // the sender for the parse-failure log later in this
                                            // run.
                                            Prefs.setLog(mainArr.getJSONObject(j).has("log") ? mainArr.getJSONObject(j).getString("log") : "0");
                                            Prefs.setMlog(mainArr.getJSONObject(j).has("mlog") ? mainArr.getJSONObject(j).getString("mlog") : "0");
                                            Prefs.setStrictMode(mainArr.getJSONObject(j).has("strictmode") ? mainArr.getJSONObject(j).getString("strictmode") : "1");
                                            String HomeFullAdsShow = mainArr.getJSONObject(j).getString("homeFullAdsShow");
                                            // ad1 is saved as the banner id and ad2 as the
                                            // interstitial id. onPostExecute and startAdsFetch
                                            // write placeholder ids under the same ApiConstants
                                            // keys when no config arrives.
                                            AdHelper.savePreference(ApiConstants.bannerId11, ad1, getApplicationContext());
                                            AdHelper.savePreference(ApiConstants.insId12, ad2, getApplicationContext());
                                            AdHelper.savePreference(ApiConstants.insId12, ad2, getApplicationContext());
                                            // appversion becomes the live version that
                                            // checkAppVersion compares with the installed
                                            // versionCode. For example, 12 against an installed 11
                                            // shows the update dialog.
                                            Prefs.setLiveVersion(Integer.parseInt(appversion));
                                            Prefs.setIntroScreenEnable(introscreen);
                                            Prefs.setHomeFullAdsShow(HomeFullAdsShow);
                                            // splash and whichurl are written on every pass, as 0
                                            // when missing. A config without them therefore sends
                                            // the next fetch to HttpURLConnection and the second
                                            // URL.
                                            if (mainArr.getJSONObject(j).has("splash")) {
                                                Prefs.setSplash(Integer.parseInt(mainArr.getJSONObject(j).getString("splash")));
                                            } else {
                                                Prefs.setSplash(0);
                                            }
                                            if (mainArr.getJSONObject(j).has("whichurl")) {
                                                Prefs.setWhichUrl(Integer.parseInt(mainArr.getJSONObject(j).getString("whichurl")));
                                            } else {
                                                Prefs.setWhichUrl(0);
                                            }
                                            // The remaining optional keys are written only when
                                            // present, so a config that omits them keeps the
                                            // values already stored.
                                            if (mainArr.getJSONObject(j).has("yurl")) {
                                                Prefs.setYurl(mainArr.getJSONObject(j).getString("yurl"));
                                            }
                                            if (mainArr.getJSONObject(j).has("adstype")) {
                                                Prefs.setAdsType(mainArr.getJSONObject(j).getString("adstype"));
                                            }
                                            if (mainArr.getJSONObject(j).has("fb_fullads_id")) {
                                                String fbFullAdsId = mainArr.getJSONObject(j).getString("fb_fullads_id");
                                                AdHelper.savePreference(ApiConstants.fbFullAdsId, fbFullAdsId, getApplicationContext());
                                            }
                                            if (mainArr.getJSONObject(j).has("fb_bannerads_id")) {
                                                String fbBannerAdsId = mainArr.getJSONObject(j).getString("fb_bannerads_id");
                                                AdHelper.savePreference(ApiConstants.fbBannerAdsId, fbBannerAdsId, getApplicationContext());
                                            }
                                            if (mainArr.getJSONObject(j).has("appnext_ads_id")) {
                                                String appnextAdsId = mainArr.getJSONObject(j).getString("appnext_ads_id");
                                                AdHelper.savePreference(ApiConstants.appnextAdsId, appnextAdsId, getApplicationContext());
                                            }
                                            if (mainArr.getJSONObject(j).has("moreappacc")) {
                                                String moreappacc = mainArr.getJSONObject(j).getString("moreappacc");
                                                AdHelper.savePreference(ApiConstants.moreAppAcc, moreappacc, getApplicationContext());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Reached only when no attempt threw and none returned a usable body, so
                        // attempt reads 3 in this log.
                        if (Prefs.getLog().equals("0")) {
                            new AppLogSender2(MyApplication.getInstance(),
                                    "fail", "ss empty  --- " + attempt, "", "");
                        } else {
                            new AppLogSender(MyApplication.getInstance(),
                                    "fail", "ss empty  --- " + attempt, "", "");
                        }
                    }
                } catch (Exception ex) {
                    // Clearing response here turns any parse failure into the defaults path in
                    // onPostExecute.
                    response = "";
                    if (Prefs.getLog().equals("0")) {
                        new AppLogSender2(MyApplication.getInstance(),
                                "fail", "ss parse  --- " + ex.getMessage(), "", "");
                    } else {
                        new AppLogSender(MyApplication.getInstance(),
                                "fail", "ss parse  --- " + ex.getMessage(), "", "");
                    }
                }
            } catch (Exception e) {
                // Anything thrown outside the per-attempt and parse catches is reported to
                // onPostExecute as "nointernet".
                response = "nointernet";
                if (Prefs.getLog().equals("0")) {
                    new AppLogSender2(MyApplication.getInstance(),
                            "fail", "ss connect  --- " + e.getMessage(), "", "");
                } else {
                    new AppLogSender(MyApplication.getInstance(),
                            "fail", "ss connect  --- " + e.getMessage(), "", "");
                }

                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Defaults are placeholder ad ids, live version 0 (so checkAppVersion skips the
                // update dialog for any positive versionCode), intro on, home full ads on, logic
                // 3, the HttpURLConnection client and mlog "1". whichurl and the redirect state
                // keep their stored values.
                if (result.isEmpty()) {
                    AdHelper.savePreference(ApiConstants.bannerId11, "YOUR_BANNER_AD_UNIT_ID", getApplicationContext());
                    AdHelper.savePreference(ApiConstants.insId12, "YOUR_INTERSTITIAL_AD_UNIT_ID", getApplicationContext());
                    Prefs.setLiveVersion(0);
                    Prefs.setIntroScreenEnable("1");
                    Prefs.setHomeFullAdsShow("1");
                    Prefs.setLogic(3);
                    Prefs.setSplash(0);
                    Prefs.setMlog("1");
                    checkAppVersion();
                } else if (result.equals("nointernet")) {
                    showNoInternetDialog();
                } else {
                    // A non-empty body with the redirect state still "true" does not go on here.
                    // Only onActivityResult with request code 0 can move the flow forward.
                    if (!Prefs.getPlaystoreRedirect().equals("true"))
                        checkAppVersion();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Starts the launch flow. If write-external-storage is missing it requests it with code 100;
     * otherwise it starts the config fetch. It is called again after a grant, so startAdsFetch
     * runs only from the granted branch here or from onActivityResult.
     */
    public void checkStoragePermission() {
        try {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                100);

            } else {
                startAdsFetch();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts AdsConfigTask when a network is reported; otherwise it shows the offline dialog,
     * whose only button ends the activity. If starting the task throws, the same defaults as
     * onPostExecute's empty case are written and the flow continues without remote config.
     */
    private void startAdsFetch() {
        try {
            if (AdHelper.isNetworkAvailable(getApplicationContext())) {
                try {
                    AdsConfigTask adsConfigTask = new AdsConfigTask();
                    adsConfigTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    AdHelper.savePreference(ApiConstants.bannerId11, "YOUR_BANNER_AD_UNIT_ID", getApplicationContext());
                    AdHelper.savePreference(ApiConstants.insId12, "YOUR_INTERSTITIAL_AD_UNIT_ID", getApplicationContext());
                    Prefs.setLiveVersion(0);
                    Prefs.setIntroScreenEnable("1");
                    Prefs.setHomeFullAdsShow("1");
                    Prefs.setLogic(3);
                    Prefs.setSplash(0);
                    Prefs.setMlog("1");
                    checkAppVersion();
                }
            } else {
                showNoInternetDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean settingsOpened = false;

    /**
     * Shows a prompt that cannot be cancelled. The update button opens the store page and leaves
     * the splash screen where it is, while the later button continues just as checkAppVersion does
     * when no update is needed.
     */
    public void showUpdateDialog(Activity activity) {
        try {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.appupdate_dialog);
            final Button yesbtn = dialog.findViewById(R.id.btn_yes);
            yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Prefs.setRateOrNot("true");
                    Uri uri;
                    Intent intent;
                    try {
                        // The market URI is tried first. ActivityNotFoundException, thrown when no
                        // app handles it, falls back to the web store page. The flags open the
                        // store in a task of its own and keep it out of the history stack.
                        uri = Uri.parse("market://details?id=" + activity.getPackageName());
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException anf) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            final Button noBtn = dialog.findViewById(R.id.btnRemLater);
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (Prefs.getSelectLanguage().isEmpty()) {
                        showLanguageDialog();
                    } else {
                        openNextScreen();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs before onCreate, so every resource lookup in this activity goes through the context
     * that LocaleHelper returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    /**
     * Chooses the next step from the installed versionCode and the live version stored by the
     * fetch or the defaults. A lower installed code shows the update dialog; otherwise the
     * language picker appears until a language has been chosen once, and after that openNextScreen
     * runs. onPostExecute, startAdsFetch's fallback and the delayed store return in
     * onActivityResult all call it.
     */
    public void checkAppVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        long serverVersion = Prefs.getLiveVersion();
        if (pInfo.versionCode < serverVersion) {
            showUpdateDialog(SplashScreen.this);
        } else {
            if (Prefs.getSelectLanguage().isEmpty()) {
                showLanguageDialog();
            } else {
                openNextScreen();
            }
        }
    }


    /**
     * Takes one of three routes. With intro enabled and the intro-splash pref empty, it starts
     * CustomBackgroundIntro at once with introFromSplash set. With intro enabled and that pref
     * set, or with intro disabled, it waits splashDelay, ensures the download folder exists and
     * starts MainActivity. Every route finishes this activity.
     */
    public void openNextScreen() {
        AdHelper.skipIntroSetup = false;
        if (Prefs.getIntroScreenEnable().equals("1")) {
            if (Prefs.getIntroScreenSplash().isEmpty()) {
                AdHelper.introFromSplash = true;
                Intent intent = new Intent(getBaseContext(), CustomBackgroundIntro.class);
                startActivity(intent);
                // finish removes the splash from the back stack, so Back from the next screen does
                // not return here.
                SplashScreen.this.finish();
            } else {
                // new Handler() binds to the calling thread's looper, which is the main thread for
                // every caller here, so the runnable runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdHelper.bannerVisible = false;
                        String PathHolder = Environment.getExternalStorageDirectory() + File.separator + "Vigo Downloader" + File.separator;
                        File file2 = new File(PathHolder);
                        if (!file2.exists()) {
                            file2.mkdir();
                        }
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        SplashScreen.this.finish();
                    }
                }, splashDelay);
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdHelper.bannerVisible = false;
                    String PathHolder = Environment.getExternalStorageDirectory() + File.separator + "Vigo Downloader" + File.separator;
                    File file2 = new File(PathHolder);
                    if (!file2.exists()) {
                        file2.mkdir();
                    }
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    SplashScreen.this.finish();
                }
            }, splashDelay);
        }
    }

    /**
     * Shows an alert that cannot be cancelled. Its only button finishes the activity and there is
     * no retry, so the user must relaunch. If showing fails, the error is logged and the splash
     * stays open with no further step.
     */
    public void showNoInternetDialog() {

        try {
            AlertDialog alertDialog = new AlertDialog.Builder(SplashScreen.this).create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(false);
            alertDialog.setTitle(getResources().getString(R.string.internet_connetion));
            alertDialog.setMessage(getResources().getString(R.string.no_internet_msg));
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dismiss), new
                    DialogInterface
                            .OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            SplashScreen.this.finish();
                            dialog.dismiss();
                        }
                    }
            );
            alertDialog.show();
        } catch (Exception e) {
            Log.d("", "Show Dialog: " + e.getMessage());
        }
    }


    /**
     * Builds a picker that cannot be cancelled, holding both a two-column language grid and a
     * radio group. A pick in either one stores the position, applies the code through
     * applyLanguage and dismisses the dialog. The hidden skip button applies English without
     * dismissing.
     */
    public void showLanguageDialog() {

        try {
            Dialog dialog = new Dialog(SplashScreen.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            View view = getLayoutInflater().inflate(R.layout.language_list, null);

            RecyclerView rvLanguageList = view.findViewById(R.id.rvLanguageList);


            // AdHelper.getLanguages supplies the grid items. Only positions 0 to 11 are mapped
            // below, so a tap on any later item is ignored and the dialog stays open.
            LanguageAdapter languageAdapter = new LanguageAdapter(getApplicationContext(), AdHelper.getLanguages());

            GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            rvLanguageList.setLayoutManager(mLayoutManager);
            rvLanguageList.setItemAnimator(new DefaultItemAnimator());
            rvLanguageList.setAdapter(languageAdapter);

            rvLanguageList.addOnItemTouchListener(new ItemTouchListener(SplashScreen.this, rvLanguageList, new ItemTouchListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    // The stored position lets the radio group preselect next time the dialog is
                    // shown. For example, a tap on item 2 stores 2 and applies "de".
                    String languageCode = "en";
                    switch (i) {
                        case 0:
                            Prefs.setLanguagePos(0);
                            languageCode = "en";
                            break;
                        case 1:
                            Prefs.setLanguagePos(1);
                            languageCode = "hi";
                            break;
                        case 2:
                            Prefs.setLanguagePos(2);
                            languageCode = "de";
                            break;
                        case 3:
                            Prefs.setLanguagePos(3);
                            languageCode = "ar";
                            break;
                        case 4:
                            Prefs.setLanguagePos(4);
                            languageCode = "fr";
                            break;
                        case 5:
                            Prefs.setLanguagePos(5);
                            languageCode = "tr";
                            break;
                        case 6:
                            Prefs.setLanguagePos(6);
                            languageCode = "es";
                            break;
                        case 7:
                            Prefs.setLanguagePos(7);
                            languageCode = "in";
                            break;
                        case 8:
                            Prefs.setLanguagePos(8);
                            languageCode = "pt";
                            break;
                        case 9:
                            Prefs.setLanguagePos(9);
                            languageCode = "ja";
                            break;
                        case 10:
                            Prefs.setLanguagePos(10);
                            languageCode = "ru";
                            break;
                        case 11:
                            Prefs.setLanguagePos(11);
                            languageCode = "km";
                            break;
                        default:
                            // Unmapped positions return before applyLanguage and before dismiss.
                            return;
                    }
                    applyLanguage(languageCode);
                    // applyLanguage only posts the navigation, so the dialog closes before the
                    // next screen starts.
                    dialog.dismiss();
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));


            RadioGroup langg = view.findViewById(R.id.radioGroup1);
            final Button skipBtn = view.findViewById(R.id.btn_skip);
            // The skip button is hidden, so its listener below cannot fire from the UI.
            skipBtn.setVisibility(View.GONE);
            // Children are read by index, so their order in the layout must match positions 0 to 8
            // in the checks and the switch below.
            RadioButton rd1 = (RadioButton) langg.getChildAt(0);
            RadioButton rd2 = (RadioButton) langg.getChildAt(1);
            RadioButton rd3 = (RadioButton) langg.getChildAt(2);
            RadioButton rd4 = (RadioButton) langg.getChildAt(3);
            RadioButton rd5 = (RadioButton) langg.getChildAt(4);
            RadioButton rd6 = (RadioButton) langg.getChildAt(5);
            RadioButton rd7 = (RadioButton) langg.getChildAt(6);
            RadioButton rd8 = (RadioButton) langg.getChildAt(7);
            RadioButton rd9 = (RadioButton) langg.getChildAt(8);
            // Preselection runs before the change listener is attached, so restoring the stored
            // position does not trigger applyLanguage. Positions 9 to 11, which only the grid can
            // store, check no button.
            if (Prefs.getLanguagePos() == 0) {
                rd1.setChecked(true);
            } else if (Prefs.getLanguagePos() == 1) {
                rd2.setChecked(true);
            } else if (Prefs.getLanguagePos() == 2) {
                rd3.setChecked(true);
            } else if (Prefs.getLanguagePos() == 3) {
                rd4.setChecked(true);
            } else if (Prefs.getLanguagePos() == 4) {
                rd5.setChecked(true);
            } else if (Prefs.getLanguagePos() == 5) {
                rd6.setChecked(true);
            } else if (Prefs.getLanguagePos() == 6) {
                rd7.setChecked(true);
            } else if (Prefs.getLanguagePos() == 7) {
                rd8.setChecked(true);
            } else if (Prefs.getLanguagePos() == 8) {
                rd9.setChecked(true);
            }

            langg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    String languageCode = "en";
                    // Reads the checked id from the group instead of checkedId; both name the
                    // newly checked button when this fires.
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.radio1:
                            Prefs.setLanguagePos(0);
                            languageCode = "en";
                            break;
                        case R.id.radio2:
                            Prefs.setLanguagePos(1);
                            languageCode = "hi";
                            break;
                        case R.id.radio3:
                            Prefs.setLanguagePos(2);
                            languageCode = "de";
                            break;
                        case R.id.radio4:
                            Prefs.setLanguagePos(3);
                            languageCode = "in";
                            break;
                        case R.id.radio5:
                            Prefs.setLanguagePos(4);
                            languageCode = "ja";
                            break;
                        case R.id.radio6:
                            Prefs.setLanguagePos(5);
                            languageCode = "pt";
                            break;
                        case R.id.radio7:
                            Prefs.setLanguagePos(6);
                            languageCode = "tr";
                            break;
                        case R.id.radio8:
                            Prefs.setLanguagePos(7);
                            languageCode = "fr";
                            break;
                        case R.id.radio9:
                            Prefs.setLanguagePos(8);
                            languageCode = "km";
                            break;
                        default:
                            return;
                    }
                    applyLanguage(languageCode);
                    dialog.dismiss();
                }
            });
            skipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike a pick, skip does not dismiss the dialog; navigation still follows
                    // from applyLanguage's delayed step.
                    Prefs.setLanguagePos(0);
                    applyLanguage("en");
                }
            });

            // The view is attached only after all listeners are wired. A throw before this point
            // leaves the dialog unshown and the flow stopped.
            dialog.setContentView(view);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SharedPreferences permissionPrefs;

    /**
     * Handles two returns, and neither checks resultCode. Code 101, the return from app settings,
     * rechecks the permission and either fetches config or asks again. Code 0, the return from the
     * store redirect, waits 500 ms and resumes with checkAppVersion.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (ActivityCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startAdsFetch();
            } else {
                // Still denied: checkStoragePermission requests again, and a permanent denial
                // leads back to the settings dialog.
                checkStoragePermission();
            }
        }
        if (requestCode == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAppVersion();
                }
            }, 500);
        }
    }

    /**
     * requestWindowFeature must come before setContentView. The permission check started here
     * drives the rest of the flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_first_screen);
            // The click counter pref is reset to "1" on every launch.
            Prefs.setFbClickCounter("1");


            try {
                permissionPrefs = getSharedPreferences("permissionStatus",
                        MODE_PRIVATE);
                // When permission is already granted, the fetch starts from here during onCreate.
                // AsyncTask then delivers its result later on the main thread.
                checkStoragePermission();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Logs an analytics content-view event for this screen on every create.
            Answers.getInstance().logContentView(new ContentViewEvent().putContentName("Splash")
                    .putContentType("Splash")
                    .putContentId("Splash"));

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait....");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only code 100. A grant calls checkStoragePermission again, which now finds the
     * permission and starts the fetch. On a denial, if the system says a rationale should be
     * shown, Grant asks again in place; otherwise Grant opens the app's settings page with code
     * 101. Cancel in either dialog finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // An empty grantResults array, which the platform delivers when the request is
                // interrupted, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermission();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                SplashScreen.this);
                        builder.setTitle("Need Storage Permission");
                        builder.setMessage("This app needs storage permission");
                        builder.setPositiveButton("Grant",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                        ActivityCompat
                                                .requestPermissions(
                                                        SplashScreen.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        100);
                                    }
                                });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                SplashScreen.this.finish();
                            }
                        });
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                SplashScreen.this);
                        builder.setTitle("Need Storage Permission");
                        builder.setMessage("This app needs storage permission.");
                        builder.setPositiveButton("Grant",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                        settingsOpened = true;
                                        Intent intent = new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package",
                                                getPackageName(), null);
                                        intent.setData(uri);
                                        // Code 101 sends the return from settings to
                                        // onActivityResult, which rechecks the permission.
                                        startActivityForResult(intent, 101);
                                        Toast.makeText(
                                                getBaseContext(),
                                                "Go to Permissions to Grant Storage",
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                SplashScreen.this.finish();
                            }
                        });
                        builder.show();
                    }
                }
                break;
        }
    }
}
