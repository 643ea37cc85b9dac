/*
 * Runs the app's single main screen, which swaps several layouts in and out by visibility: home, a
 * paste-link page, a grid of downloaded files, a video player and a settings page. A download
 * starts in onClick, which shows progressDialog and runs fetchVideo on a worker thread. fetchVideo
 * turns the pasted text into an item id, asks a fixed item API for the video URL, stores it in
 * downloadUrl and starts DownloadTask, which writes the file into the download folder and closes
 * the dialog. loadGallery rebuilds fileList from that folder, newest first, and playVideo, the
 * multi-select action mode and the delete dialogs all index into that same list. onCreate must set
 * context and activity before initViews, because the listeners and gallery code built there read
 * those fields.
 */
package video.vigo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.security.ProviderInstaller;
import com.smarteist.autoimageslider.SliderLayout;
import com.smarteist.autoimageslider.SliderView;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import video.vigo.adapter.ConfirmDialog;
import video.vigo.adapter.ItemTouchListener;
import video.vigo.adapter.LanguageAdapter;
import video.vigo.adapter.VideoAdapter;
import video.vigo.adapter.VideoItem;
import video.vigo.services.AutoDownloadService1;
import video.vigo.utlity.AdHelper;
import video.vigo.utlity.ApiConstants;
import video.vigo.utlity.AppLogSender;
import video.vigo.utlity.AppLogSender2;
import video.vigo.utlity.LocaleHelper;
import video.vigo.utlity.MyApplication;
import video.vigo.utlity.Prefs;

/**
 * ConfirmDialog.ButtonCallback lets dialogHelper report its buttons back through onPositiveClick
 * and its siblings, together with the code given to showDialog; the multi-select delete uses code
 * 1.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, video.vigo.adapter.ConfirmDialog.ButtonCallback {

    /**
     * A new dialog is created for each download in onClick, and both the fetchVideo worker thread
     * and DownloadTask use it. The field stays null until the first download is started.
     */
    ProgressDialog progressDialog;
    /**
     * These two lists run in parallel: the image at index i opens the link at the same index.
     * loadSliderAds replaces both on each response, and as static fields they outlive this
     * activity instance.
     */
    public static ArrayList<String> sliderImages;
    public static ArrayList<String> sliderLinks;
    public SliderLayout bannerSlider;
    public LinearLayout settingLayout;
    FrameLayout sliderLayout;
    public ImageView clearButton;
    public ImageView deleteButton;
    public ImageView shareButton;
    public ImageView previousButton;
    public ImageView nextButton;
    public ImageView infoButton;
    public EditText urlEditText;
    public RecyclerView recyclerView;
    public LinearLayout gotoVigoLayout;
    public UniversalVideoView videoView;
    public UniversalMediaController mediaController;
    public FrameLayout videoLayout;
    public Context context;
    public Activity activity;
    public VideoAdapter adapter;
    /**
     * Non-null only while the contextual multi-select bar is showing; onDestroyActionMode sets it
     * back to null.
     */
    ActionMode actionMode;
    /**
     * The field keeps the current gallery listener so that loadGallery can remove it before adding
     * a new one. Without that, each reload would stack another listener and a single tap would
     * fire several times.
     */
    ItemTouchListener galleryTouchListener;
    Menu actionMenu;
    video.vigo.adapter.ConfirmDialog dialogHelper;
    private String logTag = "AutoDownloadService-MainActivity";

    /**
     * onBackPressed works out which page is showing from these layouts' visibility, so each
     * navigation step sets all of them explicitly.
     */
    public LinearLayout homeLayout, addUrlLayout, downloadListLayout, settingsLayout,
            demoVideoLayout, shareLayout, rateLayout, howToUseLayout, moreAppsLayout,
            appNotWorkingLayout, privacyPolicyLayout, languageLayout, howItWorksLayout, demoLayout,
            videoContainerLayout;
    public SwitchCompat autoDownloadSwitch;
    public TextView copyUrlText, musicalText, pasteLinkText, titleText, downloadText, videoTitleText;
    public LinearLayout downloadLayout;
    public LinearLayout adLayout;
    public Toolbar toolbar;

    /**
     * When true, gallery taps toggle selection instead of playing. A long press sets it and
     * onDestroyActionMode clears it.
     */
    boolean selectionMode = false;
    /**
     * loadGallery fills this list newest first. playVideo, its next and previous buttons and
     * toggleItemSelection all treat a position as an index into it.
     */
    public ArrayList<VideoItem> fileList = new ArrayList<VideoItem>();
    /**
     * Holds the same VideoItem objects as fileList, so contains and remove against fileList
     * entries find them.
     */
    public ArrayList<VideoItem> selectedFiles = new ArrayList<VideoItem>();

    /**
     * Uses binary units and two decimals. For example, 1536 gives "1.50 Kb", 5242880 gives "5.00
     * Mb", and 0 gives "0.00 Kb".
     */
    public static String formatFileSize(long size) {
        DecimalFormat formatter = new DecimalFormat("0.00");

        if (size < 1024 * 1024) {
            return formatter.format((float) size / 1024) + " Kb";
        } else if (size < 1024 * 1024 * 1024) {
            return formatter.format((float) size / (1024 * 1024)) + " Mb";
        } else if (size < 1024 * 1024 * 1024 * (long) (1024)) {
            return formatter.format((float) size / (1024 * 1024 * 1024)) + " Gb";
        }

        return "";
    }

    /**
     * Drives the contextual bar that a long press in the gallery starts. Its delete action
     * confirms through dialogHelper and its share action sends every selected file at once.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            actionMenu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu needs no update after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // Code 1 is the value onPositiveClick checks before deleting selectedFiles.
                    dialogHelper.showDialog(getResources().getString(R.string.delete_alert),
                            getResources().getString(R.string.delete_msg),
                            getResources().getString(R.string.delete),
                            getResources().getString(R.string.cancle),
                            1,
                            false);
                    return true;

                case R.id.action_share:
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                        intent.setType("image/*");
                        ArrayList<Uri> files = new ArrayList<Uri>();

                        for (int i = 0; i < selectedFiles.size(); i++) {
                            try {
                                String fileName = selectedFiles.get(i).getName();
                                // The path is rebuilt from the item's name rather than its stored
                                // path, so this only finds files that sit directly in the download
                                // folder.
                                String fullFileName = Environment.getExternalStorageDirectory() + File.separator + "Vigo Downloader" + File.separator + fileName;
                                // The authority has to match a FileProvider entry in the manifest.
                                // getUriForFile throws for a file outside that provider's paths,
                                // and the inner catch then leaves just that file out of the share.
                                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".my.package.name.provider", new File(fullFileName));
                                files.add(uri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // An empty list still gets sent when every selected file failed.
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            selectionMode = false;
            selectedFiles = new ArrayList<>();
            refreshAdapter();
            toolbar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Flag 0 asks for basic package info only. NameNotFoundException is the only signal for a
     * missing package and maps to false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The toolbar's navigation click reads this: true means go back a page, false opens the rate
     * dialog.
     */
    public boolean inSubPage = false;

    /**
     * Whitespace-only text counts as blank, so "  " returns true just as null does.
     */
    public static boolean isBlank(String str) {
        return (str == null || "".equals(str.trim()));
    }

    /**
     * pasteFromClipboard fills this with the raw clipboard text before the link is cut out of it.
     */
    public String clipboardText = "";
    /**
     * fetchVideo writes this field on its worker thread. DownloadTask then reads it and may
     * replace it with a redirect target before downloading.
     */
    public String downloadUrl = "";

    /**
     * Resolves a pasted share text to a direct video URL and hands it to DownloadTask. The caller
     * must have created and shown progressDialog first. Every failure path dismisses that dialog,
     * but the success path leaves it open, because DownloadTask updates and dismisses it. The HTTP
     * calls here block whatever thread calls this method, so onClick runs it on a thread of its own
     * and its toasts go through showToast.
     */
    private void fetchVideo(String text) {
        Log.d(logTag, "Start");
        String trace = "", videoId = "";
        try {
            // Rejects text whose second character is '>' and text with no "http" anywhere. Either
            // way the dialog is closed before returning.
            if (text.indexOf(">") == 1 || text.indexOf("http") < 0) {
                progressDialog.dismiss();
                showToast("Url Not Found Please Try Again.");
                return;
            }
            // A permit-all thread policy affects only the calling thread, here the worker thread
            // started in onClick.
            if (Prefs.getStrictMode().equals("1")) {
                StrictMode.ThreadPolicy ap = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(ap);
            }

            // Logic values 2 and 3 update the security provider only on KitKat and below, and
            // every other value updates it on all versions. installIfNeeded throws when it cannot
            // update, and that is only logged.
            if (Prefs.getLogic() == 2 || Prefs.getLogic() == 3) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    try {
                        ProviderInstaller.installIfNeeded(MainActivity.this);
                    } catch (Exception e) {
                        Log.d("sslllllllll", "if part -->  " + e.getMessage());
                    }
                }
            } else {
                try {
                    ProviderInstaller.installIfNeeded(MainActivity.this);
                } catch (Exception e) {
                    Log.d("sslllllllll", " else part -->>" + e.getMessage());
                }
            }

            // Logic values 1 and 3 also build a TLSv1.2 SSLContext. getInstance throws where the
            // protocol is unavailable, and that is only logged as well.
            if (Prefs.getLogic() == 1 || Prefs.getLogic() == 3) {
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                    sslContext.init(null, null, null);
                    sslContext.createSSLEngine();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("sslllllllll", "TLSv1 ----->" + e.getMessage());

                }
            }

            String url = "";
            // Only text containing the lowercase marker, matched case-sensitively, is parsed.
            // Anything else gets videoId "-1" and the generic failure below without an extra log.
            if ((text.contains("vigo"))) {
                try {
                    // Takes the rest of the line that holds the first "http". For example,
                    // "…/123/?s=1" becomes "…/123?s=1" after the replace and "…/123" once the
                    // query is cut at the last '?'.
                    String[] lines = text.substring(text.indexOf("http")).split("\n");
                    url = lines[0];
                    url = url.replace("/?", "?");
                    // A URL that had a query is taken as the item page already. A URL with no
                    // query and no ".html" counts as a short link that needs to be resolved.
                    if (url.contains("?")) {
                        url = url.substring(0, url.lastIndexOf("?"));
                    } else if (!url.contains(".html")) {
                        // Resolve the shared short link to the item page
                        String redirectTrace = "";
                        String urlReturned = "";
                        // Up to three tries; the loop stops at the first try that produces a
                        // non-empty target.
                        for (int i = 0; i < 3; i++) {
                            try {
                                URL urlTemp = new URL(url);
                                HttpURLConnection conn = (HttpURLConnection) urlTemp.openConnection();
                                // Redirects are turned off so the short link's Location header can
                                // be read instead of followed.
                                conn.setInstanceFollowRedirects(false);
                                conn.connect();
                                int statusCode = conn.getResponseCode();
                                // A status below 200 or of 400 and above ends the whole fetch at
                                // once, with no retry. 3xx replies pass, because they carry the
                                // redirect.
                                if (statusCode < 200 || statusCode >= 400) {
                                    Log.d(logTag, "responseCode -fail ---" + statusCode);
                                    if (Prefs.getLog().equals("0")) {
                                        new AppLogSender2(MyApplication.getInstance(), "fail", "responseCode1 ->" + statusCode, text, "");
                                    } else {
                                        new AppLogSender(MyApplication.getInstance(), "fail", "responseCode1 ->" + statusCode, text, "");
                                    }
                                    progressDialog.dismiss();
                                    showToast("Url Not Found Please Try Again.");
                                    return;
                                }
                                BufferedReader readerRes = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                StringBuilder sb = new StringBuilder();
                                String lineTemp;
                                while ((lineTemp = readerRes.readLine()) != null) {
                                    sb.append(lineTemp);
                                }
                                String response = sb.toString();
                                conn.disconnect();
                                urlReturned = conn.getHeaderField("Location");
                                // A Location header is preferred. Without one, a body that has no
                                // "href" is only recorded in redirectTrace for the log. Otherwise the
                                // target is cut out of the body around href=. The ML, Res and InL
                                // prefixes in redirectTrace show which branch was taken.
                                if (urlReturned != null && !urlReturned.isEmpty()) {
                                    redirectTrace = "ML : " + urlReturned;
                                } else if (!response.contains("href")) {
                                    redirectTrace = "Res : " + response;
                                } else {
                                    // Cuts from just after href=" to the next quote. For a body of
                                    // <a href="X">, the result is X.
                                    urlReturned = response.substring(response.indexOf("href=\"") + 6, response.indexOf("\"", response.indexOf("href=\"") + 6));
                                    redirectTrace = "InL : " + urlReturned;
                                }
                            } catch (Exception e) {
                                // Any exception in this try is logged with the try index.
                                // Resetting urlReturned makes the loop try again.
                                if (Prefs.getLog().equals("0")) {
                                    new AppLogSender2(MyApplication.getInstance(), "fail", "Short1-" + i, text, url + " - " + redirectTrace + " -- " + e.getMessage());
                                } else {
                                    new AppLogSender(MyApplication.getInstance(), "fail", "Short1-" + i, text, url + " - " + redirectTrace + " -- " + e.getMessage());
                                }
                                urlReturned = "";
                            }
                            if (urlReturned != null && !urlReturned.isEmpty()) {
                                break;
                            }
                        }
                        // trace keeps the last diagnostic, so the failure logs show how
                        // resolution ended.
                        trace = redirectTrace;
                        // A bare throw jumps to the strN1 catch below, which logs trace and sets
                        // videoId to "-1".
                        if (urlReturned == null || urlReturned.isEmpty()) {
                            throw new Exception();
                        }
                        // The resolved target gets the same "/?" and query trimming as a pasted
                        // URL.
                        url = urlReturned;
                        url = url.replace("/?", "?");
                        if (url.contains("?")) {
                            url = url.substring(0, url.lastIndexOf("?"));
                        }
                    }

                    trace = "Last : " + url;

                    // The item id is the last path segment once extensions are removed. For
                    // example, "…/item/6789.html" gives "6789". A URL ending in "/" gives "",
                    // which takes the strN1Empty branch.
                    String lastUrl = url.replace(".html", "");
                    lastUrl = lastUrl.replace(".htm", "");
                    videoId = lastUrl.substring(lastUrl.lastIndexOf("/") + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (Prefs.getLog().equals("0")) {
                        new AppLogSender2(MyApplication.getInstance(), "fail", "strN1", text, trace + " -- " + e.getMessage());
                    } else {
                        new AppLogSender(MyApplication.getInstance(), "fail", "strN1", text, trace + " -- " + e.getMessage());
                    }
                    videoId = "-1";
                }
            } else {
                videoId = "-1";
            }

            // An empty id is logged here. A "-1" id was either logged already in the catch or came
            // from text without the marker.
            if (videoId.equals("") || videoId.equals("-1")) {
                if (!videoId.equals("-1")) {
                    if (Prefs.getLog().equals("0")) {
                        new AppLogSender2(MyApplication.getInstance(), "fail", "strN1Empty   ", text, trace);
                    } else {
                        new AppLogSender(MyApplication.getInstance(), "fail", "strN1Empty   ", text, trace);
                    }
                }
                progressDialog.dismiss();
                showToast("Url Not Found Please Try Again.");
                return;
            }
            final String device_id = Math.random() + "/" + Math.random();
            // Query the item API for the video download URL
            String urlTemp = "https://api-21-h2.hypstar.com/hotsoon/item/" + videoId + "/";
            boolean isSuccess = false;
            // Up to three tries. A non-200 reply or an exception moves on to the next try.
            for (int i = 0; i < 3; i++) {
                try {
                    URL urlFinal = new URL(urlTemp);
                    HttpURLConnection conn = (HttpURLConnection) urlFinal.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    conn.connect();
                    int statusCode = conn.getResponseCode();
                    Log.d(logTag, "responseCode" + statusCode);
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        String str = sb.toString();
                        conn.disconnect();
                        JSONObject jObj = new JSONObject(str);
                        // The reply must have data.video, or getJSONObject throws and this try is
                        // logged as jsonParse1.
                        String resVideo = jObj.getJSONObject("data").getJSONObject("video").toString();
                        JSONObject jVideo = new JSONObject(resVideo);
                        // download_url is preferred, and url_list is read only when download_url
                        // is absent. Either way, only element 0 is used. A reply with neither
                        // leaves it empty, not at the last fetch's URL.
                        downloadUrl = "";
                        if (jVideo.has("download_url")) {
                            JSONArray jDownloadUrl = jVideo.getJSONArray("download_url");
                            downloadUrl = jDownloadUrl.getString(0);
                        } else if (jVideo.has("url_list")) {
                            JSONArray jDownloadUrl = jVideo.getJSONArray("url_list");
                            downloadUrl = jDownloadUrl.getString(0);
                        }

                        if (!downloadUrl.isEmpty()) {
                            // Once DownloadTask is running it owns progressDialog, so the dismiss
                            // after the loop has to be skipped.
                            new DownloadTask().execute();
                            if (Prefs.getLog().equals("0")) {
                                new AppLogSender2(MyApplication.getInstance(), "success", "redirect1", text, downloadUrl);
                            } else {
                                new AppLogSender(MyApplication.getInstance(), "success", "redirect1", text, downloadUrl);
                            }
                            // isSuccess lets the code after the loop skip the dismiss.
                            isSuccess = true;
                            break;
                        } else {
                            if (Prefs.getLog().equals("0")) {
                                new AppLogSender2(MyApplication.getInstance(), "fail", "redirect1   ", text, "");
                            } else {
                                new AppLogSender(MyApplication.getInstance(), "fail", "redirect1   ", text, "");
                            }
                        }
                    }
                    // Reached when the status was not 200 or no URL was found. The flag stays
                    // false and the loop tries again.
                    isSuccess = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (Prefs.getLog().equals("0")) {
                        new AppLogSender2(MyApplication.getInstance(), "fail", "jsonParse1   ", text, trace + " -- " + e.getMessage());
                    } else {
                        new AppLogSender(MyApplication.getInstance(), "fail", "jsonParse1   ", text, trace + " -- " + e.getMessage());
                    }
                }
            }
            if (isSuccess) {
                return;
            } else {
                progressDialog.dismiss();
                showToast("Url Not Found Please Try Again.");
                return;
            }
        } catch (Exception e) {
            if (Prefs.getLog().equals("0")) {
                new AppLogSender2(MyApplication.getInstance(), "fail", "HP1 ==> " + e.getMessage(), text, e.getMessage());
            } else {
                new AppLogSender(MyApplication.getInstance(), "fail", "HP1 ==> " + e.getMessage(), text, e.getMessage());
            }

            e.printStackTrace();
        }
        progressDialog.dismiss();
        showToast(getResources().getString(R.string.url_notfound));
    }

    /**
     * Shows a short toast from any thread.
     */
    private void showToast(final String text) {
        // Toasts need a Looper thread, and fetchVideo runs on a plain Thread, so the toast is
        // posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Downloads whatever downloadUrl holds when it runs. failed carries the outcome from
     * doInBackground to onPostExecute.
     */
    public class DownloadTask extends AsyncTask<Void, Integer, Void> {
        boolean failed = false;

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // A blank URL skips all work and leaves failed false, so onPostExecute still shows
                // the completion toast.
                if (!isBlank(downloadUrl)) {
                    // A URL without ".mp4" is treated as a redirect. One request is made with
                    // redirects off, and its Location header becomes the file URL. If there is no
                    // Location, the URL itself is the file.
                    if (!downloadUrl.contains(".mp4")) {
                        URL urlMp4 = new URL(downloadUrl);
                        HttpURLConnection conn = (HttpURLConnection) urlMp4.openConnection();
                        conn.setInstanceFollowRedirects(false);
                        conn.connect();
                        if (conn.getHeaderField("Location") != null) {
                            // The redirect target replaces the shared field, so the failure log
                            // records the final URL.
                            downloadUrl = conn.getHeaderField("Location");
                        }
                        conn.disconnect();
                    }

                    URL url = new URL(downloadUrl);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // getContentLength returns -1 when the server sends no length; progress is
                    // then not published. The value is only used as the divisor for the progress
                    // percentage.
                    int fileLength = connection.getContentLength();
                    // openStream opens a second connection for the body. The first connection
                    // supplies only the length.
                    InputStream input = new BufferedInputStream(url.openStream());
                    Random random = new Random();
                    // nextInt(17) returns 0 to 16, so the suffix falls between 28 and 44, which
                    // makes a name clash within the same millisecond less likely.
                    int randomNumber = random.nextInt(45 - 28) + 28;

                    String folder = Environment.getExternalStorageDirectory() + File.separator + "Vigo Downloader" + File.separator;
                    String finalPath = "file://" + folder + System.currentTimeMillis() + "_" + randomNumber + ".mp4";

                    // The file is named "<millis>_<suffix>.mp4" in the download folder. If the
                    // folder is missing, FileOutputStream throws and the task ends with failed
                    // set.
                    OutputStream output = new FileOutputStream(new File(folder, System.currentTimeMillis() + "_" + randomNumber + ".mp4"));
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (fileLength > 0) {
                            // The percentage uses long arithmetic. For example, 512000 of 1024000
                            // bytes publishes 50.
                            publishProgress((int) (total * 100 / fileLength));
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                failed = true;
                if (Prefs.getLog().equals("0")) {
                    new AppLogSender2(MyApplication.getInstance(), "fail", "download1", downloadUrl, "");
                } else {
                    new AppLogSender(MyApplication.getInstance(), "fail", "download1", downloadUrl, "");
                }
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage(getResources().getString(R.string.downloading_start));
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            try {
                progressDialog.setMessage(getResources().getString(R.string.downloading));
                progressDialog.setProgress(values[0]);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        urlEditText.setText("");
                        progressDialog.setMessage("Download Complete");
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(failed ? R.string.url_notfound : R.string.download_complete), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stores the locale. The screens change once recreate runs and attachBaseContext wraps
     * the new context.
     */
    private void setAppLocale(String language) {
        LocaleHelper.setLocale(MainActivity.this, language);
    }

    /**
     * Any count other than one sets a three-second scroll. populateSlider returns early when the
     * list is empty, and a null list throws into the catch.
     */
    private void startAutoSlide() {
        try {
            if (sliderImages.size() != 1) {
                bannerSlider.setScrollTimeInSec(3);
            }

            populateSlider();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each slide's click listener captures its own index and opens the link at that index in
     * sliderLinks.
     */
    private void populateSlider() {
        if (sliderImages == null || sliderImages.size() == 0) {
            return;
        }

        bannerSlider.setVisibility(View.VISIBLE);

        for (int i = 0; i < sliderImages.size(); i++) {
            SliderView sliderView = new SliderView(getApplicationContext());
            sliderView.setImageUrl(sliderImages.get(i));
            sliderView.setDescription("");
            sliderView.setDescriptionTextColor(getResources().getColor(R.color.colorPrimary));
            final int position = i;
            sliderView.setOnSliderClickListener(new SliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(SliderView slider) {
                    try {
                        String appUrl = sliderLinks.get(position);
                        Uri uri = Uri.parse(appUrl);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addCategory(Intent.CATEGORY_BROWSABLE);
                        // If no activity accepts these flags and category, the catch tries a plain
                        // browsable view intent for the same link.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(appUrl));
                            viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            startActivity(viewIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            bannerSlider.addSliderView(sliderView);
        }
    }

    /**
     * Must run after setContentView, or findViewById returns null. The whole body shares one try,
     * so a failure partway leaves the later fields null.
     */
    public void initViews() {
        try {
            videoView = findViewById(R.id.videoView);
            mediaController = findViewById(R.id.media_controller);
            dialogHelper = new video.vigo.adapter.ConfirmDialog(this);
            videoTitleText = findViewById(R.id.tvVideoTitle);
            deleteButton = findViewById(R.id.ivVideoDelete);
            shareButton = findViewById(R.id.ivVideoShare);
            previousButton = findViewById(R.id.ivPrevious);
            nextButton = findViewById(R.id.ivNext);
            infoButton = findViewById(R.id.ivInfo);
            videoLayout = findViewById(R.id.video_layout);
            videoContainerLayout = findViewById(R.id.llVideoView);
            sliderLayout = findViewById(R.id.flSlider);

            adLayout = findViewById(R.id.adViewLayout);
            AdHelper.showBannerAd(adLayout, this);

            bannerSlider = findViewById(R.id.banner_slider1);
            recyclerView = findViewById(R.id.rvData);

            toolbar = findViewById(R.id.toolbar);
            // Installs the toolbar as the action bar, so onCreateOptionsMenu fills it.
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_like);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inSubPage) {
                        inSubPage = false;
                        onBackPressed();
                    } else {
                        AdHelper.showRateDialog(MainActivity.this);
                    }
                }
            });

            gotoVigoLayout = findViewById(R.id.gotoVigo);
            homeLayout = findViewById(R.id.llHome);
            addUrlLayout = findViewById(R.id.llAddUrl);
            downloadListLayout = findViewById(R.id.llDownloadList);
            settingsLayout = findViewById(R.id.llSettings);
            demoVideoLayout = findViewById(R.id.llDemoVideo);
            shareLayout = findViewById(R.id.llShare);
            rateLayout = findViewById(R.id.llRate);
            howToUseLayout = findViewById(R.id.llHowToUse);
            moreAppsLayout = findViewById(R.id.llMoreApps);
            appNotWorkingLayout = findViewById(R.id.llAppNotWorking);
            privacyPolicyLayout = findViewById(R.id.llPrivacyPolicy);
            languageLayout = findViewById(R.id.llLanugage);
            howItWorksLayout = findViewById(R.id.llhowitWork);
            demoLayout = findViewById(R.id.llDemo);
            demoVideoLayout.setOnClickListener(MainActivity.this);
            shareLayout.setOnClickListener(MainActivity.this);
            rateLayout.setOnClickListener(MainActivity.this);
            howToUseLayout.setOnClickListener(MainActivity.this);
            moreAppsLayout.setOnClickListener(MainActivity.this);
            appNotWorkingLayout.setOnClickListener(MainActivity.this);
            privacyPolicyLayout.setOnClickListener(MainActivity.this);
            languageLayout.setOnClickListener(MainActivity.this);
            howItWorksLayout.setOnClickListener(MainActivity.this);
            demoLayout.setOnClickListener(MainActivity.this);
            // Without a configured video id, both entries that would open the demo video are
            // hidden.
            if (Prefs.getYurl().isEmpty()) {
                demoLayout.setVisibility(View.GONE);
                demoVideoLayout.setVisibility(View.GONE);
            }

            autoDownloadSwitch = findViewById(R.id.switchCompact);
            copyUrlText = findViewById(R.id.tvCopyUrlAndDownloadVideo);
            musicalText = findViewById(R.id.tvMusical);
            pasteLinkText = findViewById(R.id.tvPasteLink);
            titleText = findViewById(R.id.tvTitle);
            downloadText = findViewById(R.id.tvDownload);
            downloadLayout = findViewById(R.id.ivDownload);
            settingLayout = findViewById(R.id.ivSetting);
            clearButton = findViewById(R.id.ivClear);
            urlEditText = findViewById(R.id.etUrl);

            copyUrlText.setOnClickListener(this);
            musicalText.setOnClickListener(this);
            pasteLinkText.setOnClickListener(this);
            downloadText.setOnClickListener(this);
            downloadLayout.setOnClickListener(this);
            settingLayout.setOnClickListener(this);
            clearButton.setOnClickListener(this);
            gotoVigoLayout.setOnClickListener(this);

            // Each state saves the service flag and sets AdHelper.bannerVisible. Both states then
            // send an Intent to the same service through startService, differing only in the
            // action string.
            autoDownloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {

                    Intent startIntent = null;
                    if (isCheck) {
                        Prefs.setIsService(1);
                        AdHelper.bannerVisible = true;
                        startIntent = new Intent(getApplicationContext(), AutoDownloadService1.class);
                        startIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
                    } else {
                        Prefs.setIsService(0);
                        AdHelper.bannerVisible = false;
                        startIntent = new Intent(getApplicationContext(), AutoDownloadService1.class);
                        startIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                    }
                    startService(startIntent);

                    // The event is logged only when Mlog is "1". Log "0" sends it through
                    // AppLogSender2 and any other value through AppLogSender, the same split used
                    // everywhere else.
                    if (Prefs.getMlog().equals("1")) {
                        if (Prefs.getLog().equals("0")) {
                            new AppLogSender2(MyApplication.getInstance(), "Success", "Auto --- " + String.valueOf(isCheck), "", "");
                        } else {
                            new AppLogSender(MyApplication.getInstance(), "Success", "Auto --- " + String.valueOf(isCheck), "", "");
                        }
                    }
                }
            });

            // Without a network the slider area is hidden at once instead of waiting for Volley's
            // error callback.
            try {
                if (AdHelper.isNetworkAvailable(getApplicationContext())) {
                    loadSliderAds();
                } else {
                    sliderLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on every creation, including the recreate after a language change, and each of
            // those counts as a launch.
            updateLaunchCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositiveClick(int from) {
        if (from == 1) {
            if (selectedFiles.size() > 0) {
                for (int i = 0; i < selectedFiles.size(); i++) {
                    try {
                        String fileName = selectedFiles.get(i).getName();
                        String fullFileName = Environment.getExternalStorageDirectory() + File.separator + "Vigo Downloader" + File.separator + fileName;

                        File file = new File(fullFileName);
                        if (file.exists()) {
                            file.delete();
                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{fullFileName}, null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Removal matches the VideoItem object, not an index, so it still works as
                    // earlier removals shift the list.
                    fileList.remove(selectedFiles.get(i));
                }

                // loadGallery then rebuilds both lists from the folder. Finishing the action mode
                // afterwards clears selectionMode and brings the toolbar back.
                loadGallery();

                if (actionMode != null) {
                    actionMode.finish();
                }
            }
        }
    }

    @Override
    public void onNegativeClick(int from) {
    }

    @Override
    public void onNeutralClick(int from) {
    }

    /**
     * Switches to the player page and plays path. Every call rebinds all the player buttons with
     * listeners that capture this path and position, so they always act on the item now playing.
     */
    public void playVideo(String path, int position) {
        try {
            videoContainerLayout.setVisibility(View.VISIBLE);
            addUrlLayout.setVisibility(View.GONE);
            downloadListLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.GONE);

            videoLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
            infoButton.setVisibility(View.VISIBLE);

            videoView.setMediaController(mediaController);
            videoView.setVideoPath(path);
            videoView.start();

            // When playback ends, the next item plays, wrapping from the last to the first. With
            // three files, position 2 moves to 0.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    videoView.stopPlayback();

                    if (position == fileList.size() - 1) {
                        if (fileList.size() != 0) {
                            String nextPath = fileList.get(0).getPath();
                            playVideo(nextPath, 0);
                        }
                    } else {
                        String nextPath = fileList.get(position + 1).getPath();
                        playVideo(nextPath, position + 1);
                    }
                }
            });

            videoTitleText.setText(new File(path).getName());

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Uses the activity and context fields that onCreate sets, so this only
                        // works after onCreate.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(context.getResources().getString(R.string.delete_alert));
                        builder.setMessage(context.getResources().getString(R.string.delete_msg));

                        builder.setPositiveButton(context.getResources().getString(R.string.delete),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int id) {
                                        // Removes the item by index. loadGallery then rebuilds
                                        // fileList from disk and shows the list page, which the
                                        // next playVideo call hides again.
                                        di.cancel();
                                        File file = new File(path);

                                        if (file.exists()) {
                                            file.delete();
                                            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                                            fileList.remove(position);
                                            refreshAdapter();
                                            loadGallery();
                                            videoView.stopPlayback();

                                            // The item that moved into the deleted slot plays
                                            // next. For example, deleting index 2 of 3 leaves size
                                            // 2, position equals size, and index 0 plays.
                                            if (fileList.size() != 0) {
                                                if (position == fileList.size()) {
                                                    if (fileList.size() != 0) {
                                                        String nextPath = fileList.get(0).getPath();
                                                        playVideo(nextPath, 0);
                                                    }
                                                } else {
                                                    String nextPath = fileList.get(position).getPath();
                                                    playVideo(nextPath, position);
                                                }
                                            } else {
                                                // With no files left, the player and its controls
                                                // are hidden.
                                                loadGallery();
                                                videoLayout.setVisibility(View.GONE);
                                                videoTitleText.setVisibility(View.GONE);
                                                deleteButton.setVisibility(View.GONE);
                                                shareButton.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                        );

                        builder.setNegativeButton(context.getResources().getString(R.string.cancle),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int id) {
                                        di.dismiss();
                                    }
                                }
                        );

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } catch (Exception e) {
                        Log.d("erorrrrrrrrrrrrrrr", "" + e.getMessage());
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                        intent.setType("image/*");
                        ArrayList<Uri> files = new ArrayList<Uri>();
                        // Unlike the multi-share, this uses the full stored path, but the
                        // authority must still match the manifest's provider.
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".my.package.name.provider", new File(path));
                        files.add(uri);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With one file, position 0 equals size minus 1, so next replays that same
                        // file.
                        if (position == fileList.size() - 1) {
                            if (fileList.size() != 0) {
                                String nextPath = fileList.get(0).getPath();
                                playVideo(nextPath, 0);
                            }
                        } else {
                            String nextPath = fileList.get(position + 1).getPath();
                            playVideo(nextPath, position + 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (Prefs.getLog().equals("0")) {
                            new AppLogSender2(MyApplication.getInstance(), "fail", "nextVideo ", "", e.getMessage());
                        } else {
                            new AppLogSender(MyApplication.getInstance(), "fail", "nextVideo ", "", e.getMessage());
                        }

                    }
                }
            });

            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Position 0 wraps to the last item. With an empty list, get(-1) throws,
                        // and the catch logs it.
                        if (position == 0) {
                            String nextPath = fileList.get(fileList.size() - 1).getPath();
                            playVideo(nextPath, fileList.size() - 1);
                        } else {
                            String nextPath = fileList.get(position - 1).getPath();
                            playVideo(nextPath, position - 1);
                        }
                    } catch (Exception e) {
                        if (Prefs.getLog().equals("0")) {
                            new AppLogSender2(MyApplication.getInstance(), "fail", "previousVideo ", "", e.getMessage());
                        } else {
                            new AppLogSender(MyApplication.getInstance(), "fail", "previousVideo ", "", e.getMessage());
                        }
                        e.printStackTrace();
                    }
                }
            });

            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showFileInfo(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (Prefs.getLog().equals("0")) {
                new AppLogSender2(MyApplication.getInstance(), "fail", "viewvideo ", "", e.getMessage());
            } else {
                new AppLogSender(MyApplication.getInstance(), "fail", "viewvideo ", "", e.getMessage());
            }
            Log.d("erorrrrrrrrrrrrr", "" + e.getMessage());

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context applies the saved locale before resources load. This is why
        // recreate after a language choice shows the new language.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    /**
     * Tries the app's own URI scheme first and falls back to the watch page in a browser when
     * nothing handles that scheme.
     */
    public void openYoutubeVideo() {
        if (Prefs.getYurl() != null && !Prefs.getYurl().isEmpty()) {
            Log.d("yurl", Prefs.getYurl() + "");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + Prefs.getYurl()));
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + Prefs.getYurl()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                startActivity(intent2);
            }
        }

    }

    /**
     * Shows name, absolute path, formatted size and last-modified time. Playback pauses while the
     * dialog is open and resumes through its button.
     */
    public void showFileInfo(String path) {
        try {
            LayoutInflater fileLayout = getLayoutInflater();
            View layout = fileLayout.inflate(R.layout.info_dialog, null);
            TextView fileName, fileLocation, fileSize, editedDate;
            fileName = layout.findViewById(R.id.tvFileName);
            fileLocation = layout.findViewById(R.id.tvLocation);
            fileSize = layout.findViewById(R.id.tvSize);
            editedDate = layout.findViewById(R.id.tvDate);

            File file = new File(path);
            String fullPathFile = file.getName();
            String fileLocat = file.getAbsolutePath();
            String fileSizee = formatFileSize(file.length());
            String editDate = new Date(file.lastModified()).toString();

            fileName.setText(fullPathFile);
            fileLocation.setText(fileLocat);
            fileSize.setText(fileSizee);
            editedDate.setText(editDate);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setView(layout);
            // This later call overrides the earlier setCancelable(true), so only the button closes
            // the dialog and restarts playback.
            builder.setCancelable(false);
            builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (videoView != null) videoView.start();

                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

            if (videoView != null) videoView.pause();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the fixed package when it is installed. Otherwise it opens that package's store
     * page through the market scheme.
     */
    public void openBoomApp() {
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.ss.android.ugc.boom");
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=com.ss.android.ugc.boom"));
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCopyUrlAndDownloadVideo:

                // Opens the paste-link page. inSubPage and the back icon make the toolbar's
                // navigation click return home.
                urlEditText.setText("");
                AdHelper.showInterstitialAd(MainActivity.this);
                homeLayout.setVisibility(View.GONE);
                addUrlLayout.setVisibility(View.VISIBLE);
                titleText.setText(getResources().getString(R.string.copy_url_download));
                toolbar.setNavigationIcon(R.drawable.ic_back);
                inSubPage = true;

                if (Prefs.getMlog().equals("1")) {
                    if (Prefs.getLog().equals("0")) {
                        new AppLogSender2(MyApplication.getInstance(), "Success", "Log --- Copy", "", "");
                    } else {
                        new AppLogSender(MyApplication.getInstance(), "Success", "Log --- Copy", "", "");
                    }
                }
                break;

            case R.id.tvMusical:
            case R.id.gotoVigo:
                openBoomApp();
                break;

            case R.id.tvPasteLink:
                pasteFromClipboard();
                break;

            // Needs a network, non-blank input and the case-sensitive marker before a dialog is
            // shown and a fetch begins.
            case R.id.tvDownload:

                if (AdHelper.isNetworkAvailable(getApplicationContext())) {
                    if (!isBlank(urlEditText.getText().toString())) {
                        if (urlEditText.getText().toString().contains("vigo")) {
                            progressDialog = new ProgressDialog(this);
                            progressDialog.setMessage(getResources().getString(R.string.please_wait));
                            progressDialog.setIndeterminate(false);
                            // A maximum of 100 and the horizontal style match the percentages that
                            // DownloadTask publishes.
                            progressDialog.setMax(100);
                            progressDialog.setCancelable(false);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.show();
                            final Handler handler = new Handler();
                            // A Handler made without a Looper binds to this thread, so the fetch
                            // starts one second after the dialog is shown, on a thread of its own.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The text is read when the delayed runnable fires, so edits
                                    // made during that second are included.
                                    final String text = urlEditText.getText().toString();
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            fetchVideo(text);
                                        }
                                    }.start();
                                }
                            }, 1000);
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_videofound_for_givenlink), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_copy), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AdHelper.showNoInternetDialog(this);
                }
                break;

            case R.id.ivDownload:
                AdHelper.showInterstitialAd(MainActivity.this);
                // The player views are looked up again before the list page is shown.
                videoView = findViewById(R.id.videoView);
                mediaController = findViewById(R.id.media_controller);
                videoLayout.setVisibility(View.GONE);
                videoTitleText.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                previousButton.setVisibility(View.GONE);
                infoButton.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.my_download));
                loadGallery();

                if (Prefs.getMlog().equals("1")) {
                    if (Prefs.getLog().equals("0")) {
                        new AppLogSender2(MyApplication.getInstance(), "Success", "Log --- Download", "", "");
                    } else {
                        new AppLogSender(MyApplication.getInstance(), "Success", "Log --- Download", "", "");
                    }
                }
                break;

            case R.id.ivSetting:
                AdHelper.showInterstitialAd(MainActivity.this);
                settingsLayout.setVisibility(View.VISIBLE);
                downloadListLayout.setVisibility(View.GONE);
                addUrlLayout.setVisibility(View.GONE);
                homeLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.settings));
                toolbar.setNavigationIcon(R.drawable.ic_back);
                inSubPage = true;

                if (Prefs.getMlog().equals("1")) {
                    if (Prefs.getLog().equals("0")) {
                        new AppLogSender2(MyApplication.getInstance(), "Success", "Log --- Setting", "", "");
                    } else {
                        new AppLogSender(MyApplication.getInstance(), "Success", "Log --- Setting", "", "");
                    }
                }
                break;

            case R.id.ivClear:
                urlEditText.setText("");
                break;

            case R.id.llDemoVideo:
                openYoutubeVideo();
                break;

            case R.id.llShare:
                try {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Vigo Downloader");
                    String shareMessage = "\nLet me recommend you this application\n\n";
                    // The share text is the store page for this app's own package name.
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));

                } catch (Exception e) {
                }
                break;

            case R.id.llRate:
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // The fallback starts the same ACTION_VIEW intent, so it throws again if the
                    // first attempt found no handler.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;

            case R.id.llHowToUse:
                showHowToUseDialog();
                break;

            case R.id.llhowitWork:

                if (Prefs.getMlog().equals("1")) {
                    if (Prefs.getLog().equals("0")) {
                        new AppLogSender2(MyApplication.getInstance(), "Success", "Log --- How", "", "");
                    } else {
                        new AppLogSender(MyApplication.getInstance(), "Success", "Log --- How", "", "");
                    }
                }

                // The flag is set before the intro activity starts, so that activity can read it
                // at startup.
                AdHelper.skipIntroSetup = true;

                Intent intent = new Intent(getBaseContext(), CustomBackgroundIntro.class);
                startActivity(intent);

                break;

            case R.id.llDemo:

                if (Prefs.getMlog().equals("1")) {
                    if (Prefs.getLog().equals("0")) {
                        new AppLogSender2(MyApplication.getInstance(), "Success", "Log --- Demo", "", "");
                    } else {
                        new AppLogSender(MyApplication.getInstance(), "Success", "Log --- Demo", "", "");
                    }
                }

                openYoutubeVideo();

                break;

            case R.id.llMoreApps:

                try {
                    String url = "https://play.google.com/store/search?q=pub%3ASample%20Studio";

                    // A stored preference, when present, replaces the default store search URL.
                    if (AdHelper.getPreference(ApiConstants.moreAppAcc, getApplicationContext()) != null && !AdHelper.getPreference(ApiConstants.moreAppAcc, getApplicationContext()).isEmpty()) {
                        url = AdHelper.getPreference(ApiConstants.moreAppAcc, getApplicationContext());
                    }

                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llAppNotWorking:
                showAppNotWorkingDialog();
                break;

            case R.id.llPrivacyPolicy:
                Intent intent1 = new Intent(MainActivity.this, PrivacyPolicy.class);
                startActivity(intent1);
                break;

            case R.id.llLanugage:
                showLanguageDialog();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        try {
            // A value of "1" shows an interstitial on every creation. A value of "2" shows it
            // once, because setting Type2 to "true" blocks later creations.
            if (Prefs.getHomeFullAdsShow().equals("1")) {
                AdHelper.showInterstitialAd(getApplicationContext());
            } else if (Prefs.getHomeFullAdsShow().equals("2")) {
                if (Prefs.getHomeFullAdsShowType2().isEmpty()) {
                    Prefs.setHomeFullAdsShowType2("true");
                    AdHelper.showInterstitialAd(getApplicationContext());
                }
            }

            // These fields must be set before initViews, because its listeners and loadGallery use
            // context and activity.
            context = this;
            activity = this;

            initViews();

            if (Prefs.getMlog().equals("1")) {
                boolean isBoomInstall = isPackageInstalled("com.ss.android.ugc.boom", context.getPackageManager());
                if (Prefs.getLog().equals("0")) {
                    new AppLogSender2(MyApplication.getInstance(), "Success", "MainPage --- " + String.valueOf(isBoomInstall), "", "");
                } else {
                    new AppLogSender(MyApplication.getInstance(), "Success", "MainPage --- " + String.valueOf(isBoomInstall), "", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This menu item sends the same app-recommendation share as the llShare entry.
        if (id == R.id.nav_howtouse) {
            try {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Vigo Downloader");
                String shareMessage = "\nLet me recommend you this application\n\n";
                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "choose one"));
            } catch (Exception e) {
            }
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) videoView.pause();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts only if the player page is showing. onPause pauses it in every case.
        if (videoContainerLayout.getVisibility() == View.VISIBLE) {
            if (videoView != null) videoView.start();
        }
    }

    public void showHowToUseDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_howtouse, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(layout);
        // Setting cancelable to false overrides the earlier true, so only the negative button
        // closes the dialog.
        builder.setCancelable(false);

        builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The dialog offers two pickers from one layout: a grid of twelve languages and a radio group
     * of nine buttons. Each choice stores a position and a locale code, then closes the dialog and
     * calls recreate so attachBaseContext applies the locale.
     */
    public void showLanguageDialog() {

        try {
            final Dialog dialog = new Dialog(this);
            // Setting the background and removing the title happen before setContentView, which is
            // when the window's features are fixed.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.language_list, null);
            RecyclerView languageList = layout.findViewById(R.id.rvLanguageList);
            LanguageAdapter languageAdapter = new LanguageAdapter(context, AdHelper.getLanguages());
            languageList.setLayoutManager(new GridLayoutManager(context, 2));
            languageList.setItemAnimator(new DefaultItemAnimator());
            languageList.setAdapter(languageAdapter);

            languageList.addOnItemTouchListener(new ItemTouchListener(this, languageList, new ItemTouchListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    switch (position) {
                        case 0:
                            Prefs.setLanguagePos(0);
                            setAppLocale("en");
                            break;

                        case 1:
                            Prefs.setLanguagePos(1);
                            setAppLocale("hi");
                            break;

                        case 2:
                            Prefs.setLanguagePos(2);
                            setAppLocale("de");
                            break;

                        case 3:
                            Prefs.setLanguagePos(3);
                            setAppLocale("ar");
                            break;

                        case 4:
                            Prefs.setLanguagePos(4);
                            setAppLocale("fr");
                            break;

                        case 5:
                            Prefs.setLanguagePos(5);
                            setAppLocale("tr");
                            break;

                        case 6:
                            Prefs.setLanguagePos(6);
                            setAppLocale("es");
                            break;

                        case 7:
                            Prefs.setLanguagePos(7);
                            setAppLocale("in");
                            break;

                        case 8:
                            Prefs.setLanguagePos(8);
                            setAppLocale("pt");
                            break;

                        case 9:
                            Prefs.setLanguagePos(9);
                            setAppLocale("ja");
                            break;

                        case 10:
                            Prefs.setLanguagePos(10);
                            setAppLocale("ru");
                            break;

                        case 11:
                            Prefs.setLanguagePos(11);
                            setAppLocale("km");
                            break;

                        // Positions beyond 11 return without closing the dialog or recreating.
                        default:
                            return;
                    }
                    dialog.dismiss();
                    recreate();
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));

            RadioGroup radioGroup = layout.findViewById(R.id.radioGroup1);
            Button skip = layout.findViewById(R.id.btn_skip);
            skip.setVisibility(View.GONE);

            // Stored positions 0 to 8 check the matching radio button. Positions 9 to 11 leave
            // none checked.
            RadioButton button1 = (RadioButton) radioGroup.getChildAt(0);
            RadioButton button2 = (RadioButton) radioGroup.getChildAt(1);
            RadioButton button3 = (RadioButton) radioGroup.getChildAt(2);
            RadioButton button4 = (RadioButton) radioGroup.getChildAt(3);
            RadioButton button5 = (RadioButton) radioGroup.getChildAt(4);
            RadioButton button6 = (RadioButton) radioGroup.getChildAt(5);
            RadioButton button7 = (RadioButton) radioGroup.getChildAt(6);
            RadioButton button8 = (RadioButton) radioGroup.getChildAt(7);
            RadioButton button9 = (RadioButton) radioGroup.getChildAt(8);

            if (Prefs.getLanguagePos() == 0) {
                button1.setChecked(true);
            } else if (Prefs.getLanguagePos() == 1) {
                button2.setChecked(true);
            } else if (Prefs.getLanguagePos() == 2) {
                button3.setChecked(true);
            } else if (Prefs.getLanguagePos() == 3) {
                button4.setChecked(true);
            } else if (Prefs.getLanguagePos() == 4) {
                button5.setChecked(true);
            } else if (Prefs.getLanguagePos() == 5) {
                button6.setChecked(true);
            } else if (Prefs.getLanguagePos() == 6) {
                button7.setChecked(true);
            } else if (Prefs.getLanguagePos() == 7) {
                button8.setChecked(true);
            } else if (Prefs.getLanguagePos() == 8) {
                button9.setChecked(true);
            }

            // The listener is attached after the initial setChecked, so checking the saved choice
            // does not itself trigger recreate.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.radio1:
                            Prefs.setLanguagePos(0);
                            setAppLocale("en");
                            break;

                        case R.id.radio2:
                            Prefs.setLanguagePos(1);
                            setAppLocale("hi");
                            break;

                        case R.id.radio3:
                            Prefs.setLanguagePos(2);
                            setAppLocale("de");
                            break;

                        case R.id.radio4:
                            Prefs.setLanguagePos(3);
                            setAppLocale("in");
                            break;

                        case R.id.radio5:
                            Prefs.setLanguagePos(4);
                            setAppLocale("ja");
                            break;

                        case R.id.radio6:
                            Prefs.setLanguagePos(5);
                            setAppLocale("pt");
                            break;

                        case R.id.radio7:
                            Prefs.setLanguagePos(6);
                            setAppLocale("tr");
                            break;

                        case R.id.radio8:
                            Prefs.setLanguagePos(7);
                            setAppLocale("fr");
                            break;

                        case R.id.radio9:
                            Prefs.setLanguagePos(8);
                            setAppLocale("km");
                            break;

                        default:
                            return;
                    }
                    dialog.dismiss();
                    recreate();
                }
            });

            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The skip button is hidden above, so this listener only runs if the button is
                    // shown again.
                    Prefs.setLanguagePos(0);
                    setAppLocale("en");
                }
            });

            dialog.setContentView(layout);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAppNotWorkingDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_appnotworking, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(layout);
        builder.setCancelable(false);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sends a Volley GET for the slider configuration. The reply must hold slider_visible and a
     * data array, and its first element holds an array of items with url, visible and app_url.
     * Errors and malformed JSON hide the slider area.
     */
    public void loadSliderAds() {
        Volley.newRequestQueue(getApplicationContext()).add(new StringRequest(StringRequest.Method.GET, "https://slider-config.example/appadverstiment/adsslider.json", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    try {
                        if (!response.isEmpty()) {

                            // Both lists are replaced before parsing, so a failed parse leaves
                            // them empty, not holding the old slides.
                            sliderImages = new ArrayList<String>();
                            sliderLinks = new ArrayList<String>();

                            JSONObject json = new JSONObject(response);
                            if (!json.getString("slider_visible").equals("0")) {
                                JSONArray jsonArray = json.getJSONArray("data");
                                if (jsonArray.length() != 0) {
                                    if (jsonArray.length() > 0) {
                                        JSONArray jArray = jsonArray.getJSONObject(0).getJSONArray("vigodownloader");
                                        if (jArray.length() != 0) {
                                            // The slider area shows as soon as the array has
                                            // entries, even if every entry is later skipped as
                                            // invisible.
                                            sliderLayout.setVisibility(View.VISIBLE);
                                        }
                                        for (int i = 0; i < jArray.length(); i++) {
                                            String imgUrl = jArray.getJSONObject(i).getString("url");
                                            String visible = jArray.getJSONObject(i).getString("visible");
                                            String appUrl = jArray.getJSONObject(i).getString("app_url");
                                            // Only items with visible "1" are added, and image and
                                            // link are added together so their indices stay
                                            // paired.
                                            if (visible.equals("1")) {
                                                sliderImages.add(imgUrl);
                                                sliderLinks.add(appUrl);
                                            }
                                        }
                                    }

                                    // Slides are built only when data is non-empty. slider_visible
                                    // "0" hides the area instead.
                                    startAutoSlide();
                                }
                            } else {
                                sliderLayout.setVisibility(View.GONE);
                            }
                        } else {
                            sliderLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sliderLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sliderLayout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sliderLayout.setVisibility(View.GONE);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            // requestBody is always null here, so getBody returns null and the GET goes out with
            // no body.
            @Override
            public byte[] getBody() {
                String requestBody = null;
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        });
    }

    /**
     * A string counter stored in Prefs picks which launches show the rate dialog. The sequence is
     * empty → "1" → "2" → "3", and a launch that finds "3" resets it to "1" and shows the dialog
     * unless rated. So the fourth launch shows it, then every third launch after that.
     */
    public void updateLaunchCount() {
        int launchCount = 0;

        if (Prefs.getCountRateDialog().isEmpty()) {
            Prefs.setCountRateDialog("1");
        } else {
            String launchCountStr = Prefs.getCountRateDialog();
            if (launchCountStr.equals("3")) {
                Prefs.setCountRateDialog("1");
                if (!Prefs.getRateOrNot().equals("true")) {
                    AdHelper.showRateDialog(MainActivity.this);
                }
                return;
            }
            // A stored value that is not a number throws NumberFormatException, and the catch in
            // initViews absorbs it.
            launchCount = Integer.parseInt(launchCountStr);
            launchCount = launchCount + 1;
            if (launchCount > 4) Prefs.setCountRateDialog("0");
            Prefs.setCountRateDialog(String.valueOf(launchCount));
        }
    }

    @Override
    public void onBackPressed() {

        if (actionMode != null) {
            actionMode.finish();
        }

        if (videoView != null) videoView.stopPlayback();


        if (View.VISIBLE == videoContainerLayout.getVisibility()) {
            // inSubPage stays true because the list page keeps the back icon.
            inSubPage = true;
            videoContainerLayout.setVisibility(View.GONE);
            addUrlLayout.setVisibility(View.GONE);
            downloadListLayout.setVisibility(View.VISIBLE);
            homeLayout.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.GONE);
            titleText.setText(context.getResources().getString(R.string.my_download));
        } else if (View.VISIBLE == downloadListLayout.getVisibility() || View.VISIBLE == settingsLayout.getVisibility()) {
            inSubPage = false;
            videoContainerLayout.setVisibility(View.GONE);
            addUrlLayout.setVisibility(View.GONE);
            downloadListLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.VISIBLE);
            settingsLayout.setVisibility(View.GONE);
            titleText.setText(getString(R.string.app_name));
            toolbar.setNavigationIcon(R.drawable.ic_like);
        } else if (View.VISIBLE == homeLayout.getVisibility()) {
            if (Prefs.getFirstBack().isEmpty()) {
                Prefs.setFirstBack("true");
                AdHelper.showRateDialog(MainActivity.this);
            } else {
                moveTaskToBack(true);
            }
        } else {
            inSubPage = false;
            videoContainerLayout.setVisibility(View.GONE);
            addUrlLayout.setVisibility(View.GONE);
            downloadListLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.VISIBLE);
            settingsLayout.setVisibility(View.GONE);
            titleText.setText(getString(R.string.app_name));
            toolbar.setNavigationIcon(R.drawable.ic_like);
        }
    }

    /**
     * Replaces both lists, shows the list page and loads the download folder's files as
     * VideoItems. images and fileList get the same objects, and the adapter gets both lists plus
     * selectedFiles.
     */
    public void loadGallery() {
        try {
            fileList = new ArrayList<VideoItem>();
            selectedFiles = new ArrayList<VideoItem>();
            homeLayout.setVisibility(View.GONE);
            addUrlLayout.setVisibility(View.GONE);
            downloadListLayout.setVisibility(View.VISIBLE);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            inSubPage = true;

            try {

                String path = Environment.getExternalStorageDirectory() + File.separator + "Vigo Downloader" + File.separator;
                File directory = new File(path);
                // If the folder is missing, listFiles returns null and Arrays.sort throws into the
                // inner catch. fileList then stays empty and the player area is hidden below.
                File[] files = directory.listFiles();

                ArrayList<video.vigo.adapter.VideoItem> images = new ArrayList<>();

                // Sort the files, newest first
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File o1, File o2) {

                        // Comparing instead of subtracting avoids squeezing a long difference into
                        // an int. Equal times keep their order, because Arrays.sort on objects is
                        // stable.
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }

                });

                // An empty folder leaves the adapter and touch listener as they were, so the grid
                // can still show the previous adapter.
                if (files.length != 0) {

                    for (int i = 0; i < files.length; i++) {
                        Log.d("Files", "FileName:" + files[i].getName());
                        video.vigo.adapter.VideoItem myImage = new video.vigo.adapter.VideoItem(files[i].getName(), files[i].getAbsolutePath(), "local", "0");
                        images.add(myImage);
                        fileList.add(myImage);
                    }

                    adapter = new VideoAdapter(context, images, fileList, selectedFiles);
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                    // Removing the old listener first keeps a single listener on the grid across
                    // reloads.
                    recyclerView.removeOnItemTouchListener(galleryTouchListener);
                    galleryTouchListener = new ItemTouchListener(MainActivity.this, recyclerView, new ItemTouchListener.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // In selection mode a tap toggles the item. Otherwise it plays the
                            // file at that index in fileList.
                            if (selectionMode) {
                                toggleItemSelection(position);
                            } else {
                                try {
                                    String path = fileList.get(position).getPath();
                                    playVideo(path, position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("erorrrrrrrrrrrrr", "" + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                            // A long press outside selection mode starts a fresh selection, hides
                            // the toolbar and opens the contextual bar. In both cases the pressed
                            // item is then toggled.
                            if (!selectionMode) {
                                selectedFiles = new ArrayList<VideoItem>();
                                selectionMode = true;

                                if (actionMode == null) {
                                    toolbar.setVisibility(View.GONE);
                                    actionMode = startActionMode(actionModeCallback);
                                }
                            }

                            toggleItemSelection(position);
                        }
                    });
                    recyclerView.addOnItemTouchListener(galleryTouchListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fileList.size() == 0) {
                videoLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            if (Prefs.getLog().equals("0")) {
                new AppLogSender2(MyApplication.getInstance(), "fail", "gallery", "", e.getMessage());
            } else {
                new AppLogSender(MyApplication.getInstance(), "fail", "gallery", "", e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without an active action mode. The title shows the selected count, and removing
     * the last item finishes the mode, which runs onDestroyActionMode.
     */
    public void toggleItemSelection(int position) {
        try {
            if (actionMode != null) {
                if (selectedFiles.contains(fileList.get(position))) {
                    selectedFiles.remove(fileList.get(position));
                } else {
                    selectedFiles.add(fileList.get(position));
                }

                if (selectedFiles.size() > 0) {
                    actionMode.setTitle(" " + selectedFiles.size());
                } else {
                    actionMode.setTitle("");
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }

                refreshAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshAdapter() {
        try {
            // Points the adapter at the current list objects, since loadGallery and
            // onDestroyActionMode replace them. Before the first gallery load adapter is null, and
            // the catch absorbs the resulting exception.
            adapter.selectedItems = selectedFiles;
            adapter.items = fileList;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pasteFromClipboard() {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // No clip, or a clip that is not plain text, leaves the field unchanged and shows
            // nothing.
            if (!clipboard.hasPrimaryClip()) {

            } else if (!clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

            } else {
                ClipData clip = clipboard.getPrimaryClip();
                ClipData.Item item = clip.getItemAt(0);
                // getText returns null for items that carry no text, and the outer catch absorbs
                // the exception.
                clipboardText = item.getText().toString();
                if (clipboardText.equalsIgnoreCase(""))
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_copy), Toast.LENGTH_SHORT).show();
                else if (clipboardText.toLowerCase().contains("vigo")) {
                    if (urlEditText != null) {
                        // The field gets everything from the first "http" on. Text with the marker
                        // but no "http" makes substring throw into the catch, so nothing is
                        // pasted.
                        String link = clipboardText.substring(clipboardText.indexOf("http"));
                        urlEditText.setText(link);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
