/*
 * Watches the clipboard while the service runs and acts on copied text that holds a marker
 * substring and an http link. It turns that link into a video id, asks a fixed item endpoint for
 * the video's address and hands the address to the system DownloadManager. onStartCommand builds
 * the ongoing notification and, depending on the intent action, promotes or stops the service;
 * onCreate registers the clipboard listener and onDestroy or the stop action removes it. Each new
 * clip is checked against lastUrl on the main thread, then processSharedUrl runs on its own
 * thread. Every outcome goes to one of two log senders chosen by Prefs.getLog(), and failures show
 * as toasts posted to the main looper.
 */
package video.vigo.services;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.security.ProviderInstaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import video.vigo.R;
import video.vigo.SplashScreen;
import video.vigo.utlity.AdHelper;
import video.vigo.utlity.AppLogSender;
import video.vigo.utlity.AppLogSender2;
import video.vigo.utlity.MyApplication;
import video.vigo.utlity.Prefs;

public class AutoDownloadService1 extends Service {
    /**
     * Tag for every Log.d call in the service; the SSL steps log under a separate literal tag
     * instead.
     */
    private String logTag = "AutoDownloadService";
    /**
     * Last clip text that was handed to processing. A clip equal to it is ignored, so copying the
     * same link twice starts only one download.
     */
    String lastUrl = "";
    private ClipboardManager clipboardManager;
    /**
     * Runs on the main thread for every primary clip change, and only while it is registered
     * between onCreate and onDestroy or the stop action.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipChangeListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged () {
            try {
                Log.d(logTag, "" + AdHelper.isServiceStarted);
                // Prefs.getIsService() acts as an on/off switch: any value other than 1 makes
                // every clip change a no-op, with no toast.
                if (Prefs.getIsService() == 1) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = cmb.getPrimaryClip();
                    if (clip == null) {
                        return;
                    }
                    // Only the first item of the clip is read; further items are ignored.
                    ClipData.Item item = clip.getItemAt(0);
                    CharSequence text = item.getText();
                    // Concatenating with "" turns a null text into the string "null", so a
                    // non-text clip falls into the toast branch instead of throwing.
                    if ((text + "").contains("vigo")) {
                        Log.d(logTag, "onPrimaryClipChanged" + text);
                        // With an empty lastUrl any matching clip is processed; otherwise only a
                        // clip that differs from the previous one is. The clip is recorded before
                        // the background work starts, so a failed lookup is not retried by copying
                        // the same text again.
                        if (lastUrl.isEmpty()) {
                            lastUrl = text.toString();
                            processInBackground(text.toString());
                        } else {
                            if (!lastUrl.equals(text.toString())) {
                                lastUrl = text.toString();
                                processInBackground(text.toString());
                            }
                        }
                    } else {
                        // Non-matching clips still produce a toast, so copying any unrelated text
                        // shows the not-found message while the switch is on.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.url_notfound), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called only on API 26 and above from onStartCommand; the returned id must match the id given
     * to the notification builder.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private String createChannel(NotificationManager notificationManager){
        String channelName = "My Foreground Service";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel notificationChannel = new NotificationChannel("my_service_channelid", channelName, importance);
        // The importance set here replaces the IMPORTANCE_HIGH passed to the constructor, before
        // the channel is registered.
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(notificationChannel);

        return "my_service_channelid";
    }

    /**
     * Keeps the manager in a field so onDestroy and stopForegroundService can remove the same
     * listener instance later.
     */
    private void registerClipListener () {
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipChangeListener);
    }


    /**
     * The clip listener runs on the main thread, so the lookup, which blocks on the network, gets a
     * thread of its own.
     */
    private void processInBackground (final String str) {
        // A new thread is started for each accepted clip with no cap, so several lookups can run
        // at once if clips change quickly.
        new Thread() {
            @Override
            public void run() {
                processSharedUrl(str);
            }
        }.start();
    }

    /**
     * Shows a short toast from any thread.
     */
    private void showToast (final String text) {
        // A Handler on the main looper is used because Toast needs a looper thread, and
        // processSharedUrl runs on a plain thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns clip text into a video id, then fetches the item record and queues the download. Three
     * early exits exist: a clip without "http" or with ">" at index 1, an id that comes out empty
     * or "-1", and a non 2xx/3xx answer while following a short link. Any exception that escapes
     * the inner handlers is logged under "HP ==>" and shown as the resource not-found toast.
     */
    private void processSharedUrl (final String str) {
        Log.d(logTag, "Start");
        // Breadcrumb of how far link resolution got ("ML", "InL", "Res" or "Last" plus the value).
        // It is attached to failure logs.
        String trace = "";
        try {
            if (str.indexOf(">") == 1 || str.indexOf("http") < 0) {
                return;
            }
            // The permit-all thread policy applies only to this worker thread, since StrictMode
            // thread policies are per thread.
            if(Prefs.getStrictMode().equals("1")) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // Prefs.getLogic() picks the TLS setup. With 2 or 3 the security provider update is
            // tried only on KitKat or older; with any other value it is always tried. With 1 or 3
            // a TLSv1.2 SSLContext is also initialised with default managers. Failures in these
            // steps are only logged and never stop processing.
            if(Prefs.getLogic() == 2 || Prefs.getLogic() == 3) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    try {
                        ProviderInstaller.installIfNeeded(this);
                    } catch (Exception e) {
                        Log.d("sslllllllll", "if part -->  " + e.getMessage());
                    }
                }
            } else {
                try {
                    ProviderInstaller.installIfNeeded(this);
                } catch (Exception e) {
                    Log.d("sslllllllll", " else part -->>" + e.getMessage());
                }
            }
            if(Prefs.getLogic() == 1 || Prefs.getLogic() == 3) {
                try {
                    SSLContext context = SSLContext.getInstance("TLSv1.2");
                    context.init(null, null, null);
                    context.createSSLEngine();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("sslllllllll", "TLSv1 ----->" + ex.getMessage());
                }
            }

            // This check repeats the listener's marker test, because processSharedUrl assumes a
            // matching clip; without the marker the user just gets a toast.
            if (str.contains("vigo")) {
                String videoId = "-1";
                String idUrl = str.substring(str.indexOf("http"));

                String shortUrl = "";
                idUrl = idUrl.split("\n")[0];
                idUrl = idUrl.replace("/?", "?");

                try {
                    if (idUrl.contains("?")) {
                        shortUrl = idUrl.substring(0, idUrl.lastIndexOf("?"));
                    } else if (idUrl.contains(".html")) {
                        // shortUrl is still "" here, so this test always passes and the whole
                        // .html link becomes shortUrl.
                        if (shortUrl == null || shortUrl.isEmpty()) {
                            shortUrl = idUrl;
                        }
                    } else {
                        // Short link: follow its redirect by hand, up to three tries
                        String location = "";
                        // Each try opens a fresh connection that does not follow redirects. A
                        // response code from 200 to 399 goes on; anything else logs, toasts and
                        // returns at once without further tries. The loop stops early once a
                        // non-empty target is found.
                        for (int i = 0; i < 3; i++) {
                            HttpURLConnection connection = null;
                            try {
                                URL linkUrl = new URL(idUrl);
                                connection = (HttpURLConnection) linkUrl.openConnection();
                                connection.setInstanceFollowRedirects(false);
                                connection.connect();
                                int responseCode = connection.getResponseCode();
                                if (responseCode >= 200 && responseCode < 400) {

                                } else {
                                    Log.d(logTag, "responseCode -fail ---" + responseCode);

                                    if (Prefs.getLog().equals("0")) {
                                        new AppLogSender2(MyApplication.getInstance(), "fail", "responseCode1 ->" + responseCode, str, "");
                                    } else {
                                        new AppLogSender(MyApplication.getInstance(), "fail", "responseCode1 ->" + responseCode, str, "");
                                    }

                                    showToast("Url Not Found Please Try Again.");
                                    return;
                                }

                                StringBuilder sb = new StringBuilder();
                                String line;
                                // The body is read even for a redirect answer, so the fallback
                                // below can use it when no Location header comes back.
                                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                while ((line = br.readLine()) != null) {
                                    sb.append(line);
                                }
                                br.close();
                                String tmp = sb.toString();
                                connection.disconnect();

                                // A Location header wins. Otherwise the value of the first
                                // href="..." in the body is taken, skipping the 6 characters of
                                // href=" up to the next quote. If neither exists the target stays
                                // empty and the body is only kept in the trace.
                                location = connection.getHeaderField("Location");
                                if (location != null && !location.isEmpty()) {
                                    trace = "ML : " + location;
                                } else {
                                    if (tmp.contains("href")) {
                                        location = tmp.substring(tmp.indexOf("href=\"") + 6, tmp.indexOf("\"", tmp.indexOf("href=\"") + 6));
                                        trace = "InL : " + location;
                                    } else {
                                        trace = "Res : " + tmp;
                                    }

                                }
                            } catch (Exception e) {
                                if (Prefs.getLog().equals("0")) {
                                    new AppLogSender2(MyApplication.getInstance(), "fail", "Short1-" + i, str, idUrl + " - " + trace + " -- " + e.getMessage());
                                } else {
                                    new AppLogSender(MyApplication.getInstance(), "fail", "Short1-" + i, str, idUrl + " - " + trace + " -- " + e.getMessage());
                                }
                                // An exception on one try clears the target, so the loop goes on
                                // to the next try; after three failed tries location is empty.
                                location = "";
                            } finally {
                                if (null != connection) {
                                    connection.disconnect();
                                }
                            }
                            if (null != location && !location.isEmpty()) {
                                break;
                            }
                        }
                        idUrl = location;

                        // An empty or null target after all tries throws, and the catch below
                        // turns that into videoId "-1" and a "strN" log.
                        if (null != idUrl && !idUrl.isEmpty()) {
                            idUrl = idUrl.replace("/?", "?");
                            if (idUrl.contains("?")) {
                                shortUrl = idUrl.substring(0, idUrl.lastIndexOf("?"));
                            } else if (idUrl.contains(".html") || idUrl.contains("")) {
                                shortUrl = idUrl;
                            }
                        } else {
                            throw new Exception();
                        }
                    }
                    trace = "Last : " + shortUrl;
                    shortUrl = shortUrl.replace(".html", "");
                    shortUrl = shortUrl.replace(".htm", "");
                    videoId = shortUrl.substring(shortUrl.lastIndexOf("/") + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (Prefs.getLog().equals("0")) {
                        new AppLogSender2(MyApplication.getInstance(), "fail", "strN", str, trace + " -- " + e.getMessage());
                    } else {
                        new AppLogSender(MyApplication.getInstance(), "fail", "strN", str, trace + " -- " + e.getMessage());
                    }
                    videoId = "-1";
                }


                // "-1" means the catch above already logged the failure, so only an empty id is
                // logged here as "strNEmpty"; both cases end with a toast and return.
                if (videoId.equals("") || videoId.equals("-1")) {
                    if (!videoId.equals("-1")) {
                        if (Prefs.getLog().equals("0")) {
                            new AppLogSender2(MyApplication.getInstance(), "fail", "strNEmpty   ", str, trace);
                        } else {
                            new AppLogSender(MyApplication.getInstance(), "fail", "strNEmpty   ", str, trace);
                        }
                    }

                    showToast("Url Not Found Please Try Again.");
                    return;
                } else {
                    // The video id is placed as the last path segment of a fixed item endpoint,
                    // with a trailing slash.
                    String url = "https://api-21-h2.hypstar.com/hotsoon/item/" + videoId + "/";

                    boolean isSuccess = false;
                    // Up to three attempts. A non-200 reply is retried without logging, an empty
                    // download address is logged as "redirect" failure and retried, and any
                    // exception is logged as "jsonParse" and retried. Only a queued download ends
                    // the loop early.
                    for (int i = 0; i < 3; i++) {
                        HttpURLConnection connection = null;
                        try {
                            URL itemUrl = new URL(url);
                            connection = (HttpURLConnection) itemUrl.openConnection();
                            connection.setInstanceFollowRedirects(false);
                            connection.connect();
                            int responseCode = connection.getResponseCode();
                            Log.d(logTag, "responseCode" + responseCode);
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                StringBuilder sb = new StringBuilder();
                                String line;
                                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                while ((line = br.readLine()) != null) {
                                    sb.append(line);
                                }
                                br.close();
                                String result = sb.toString();

                                connection.disconnect();

                                JSONObject respObj = new JSONObject(result);
                                JSONObject dataObj = respObj.getJSONObject("data");
                                // The record must hold data.video; a missing key throws
                                // JSONException and counts as a failed attempt. download_url[0] is
                                // preferred over url_list[0].
                                JSONObject videoObj = new JSONObject(dataObj.getJSONObject("video").toString());

                                String d_url = "";
                                if (videoObj.has("download_url")) {
                                    d_url = videoObj.getJSONArray("download_url").getString(0);
                                } else if (videoObj.has("url_list")) {
                                    d_url = videoObj.getJSONArray("url_list").getString(0);
                                }
                                if (!d_url.isEmpty()) {

                                    // Not a direct video link: take the redirect target instead
                                    if (!d_url.contains(".mp4")) {
                                        URL redirectUrl = new URL(d_url);
                                        connection = (HttpURLConnection) redirectUrl.openConnection();
                                        connection.setInstanceFollowRedirects(false);
                                        connection.connect();

                                        if (connection.getHeaderField("Location") != null) {
                                            d_url = connection.getHeaderField("Location");
                                        }
                                        connection.disconnect();
                                    }
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(d_url));
                                    Random rm = new Random();
                                    // vcode is a random number from 28 to 44 inclusive
                                    // (nextInt(17) gives 0 to 16). It only makes the file name
                                    // differ, for example "<millis>_31.mp4".
                                    int vcode = 28 + rm.nextInt(17);

                                    File path = new File(Environment.getExternalStorageDirectory() + File.separator + "Vigo Downloader" + File.separator);
                                    String destPath = "file://" + path.toString() + File.separator + System.currentTimeMillis() + "_" + vcode + ".mp4";
                                    request.setDestinationUri(Uri.parse(destPath));
                                    request.setTitle("Vigo Downloader");
                                    request.setDescription("Vigo Video " + System.currentTimeMillis() + " Downloading Progress....");
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                    // The DownloadManager is taken from the application context,
                                    // and enqueue returns at once; the download itself runs in the
                                    // system service after this thread ends.
                                    DownloadManager manager = (DownloadManager) MyApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
                                    manager.enqueue(request);

                                    if (Prefs.getLog().equals("0")) {
                                        new AppLogSender2(MyApplication.getInstance(), "success", "redirect", str, d_url);
                                    } else {
                                        new AppLogSender(MyApplication.getInstance(), "success", "redirect", str, d_url);
                                    }
                                    isSuccess = true;
                                    break;
                                } else {


                                    if (Prefs.getLog().equals("0")) {
                                        new AppLogSender2(MyApplication.getInstance(), "fail", "redirect   ", str, trace);
                                    } else {
                                        new AppLogSender(MyApplication.getInstance(), "fail", "redirect   ", str, trace);
                                    }
                                }
                            }
                        } catch (Exception je) {
                            je.printStackTrace();
                            if (Prefs.getLog().equals("0")) {
                                new AppLogSender2(MyApplication.getInstance(), "fail", "jsonParse   ", str, trace + " -- " + je.getMessage());
                            } else {
                                new AppLogSender(MyApplication.getInstance(), "fail", "jsonParse  ", str, trace + " -- " + je.getMessage());
                            }
                        } finally {
                            if (null != connection) {
                                connection.disconnect();
                            }
                        }
                    }

                    // Reached after three attempts that did not queue a download; each failure has
                    // already been logged, so the user only gets the toast.
                    if (!isSuccess) {
                        showToast("Url Not Found Please Try Again.");
                    }
                }
            } else {
                showToast("Url Not Found Please Try Again.");
            }
        } catch (Exception ex) {
            // Catches anything the inner handlers let through, such as a
            // StringIndexOutOfBoundsException from the URL slicing, and falls back to the resource
            // not-found message.
            if (Prefs.getLog().equals("0")) {
                new AppLogSender2(MyApplication.getInstance(), "fail", "HP ==> " + ex.getMessage(), str, ex.getMessage());
            } else {
                new AppLogSender(MyApplication.getInstance(), "fail", "HP ==> " + ex.getMessage(), str, ex.getMessage());
            }
            ex.printStackTrace();
            showToast(getResources().getString(R.string.url_notfound));
        }

    }


    /**
     * Handles the stop action from onStartCommand. The listener is removed first so no clip change
     * can start new work while the service shuts down. Threads that are already running are not
     * interrupted.
     */
    private void stopForegroundService (){
        Log.d(logTag, "Stop foreground service.");
        if (null != clipboardManager) {
            clipboardManager.removePrimaryClipChangedListener(clipChangeListener);
        }
        // Stop foreground service and remove the notification.
        stopForeground(true);

        // Stop the foreground service.
        stopSelf();
    }

    @Override
    public IBinder onBind (Intent intent) {
        Log.d(logTag, "onbind");
        return null;
    }

    @Override
    public void onCreate () {
        super.onCreate();
        // A failure while registering is only printed, so the service keeps running without a
        // listener and clip changes are then ignored.
        try {
            registerClipListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // Clears the shared started flag that onStartCommand sets to true.
        AdHelper.isServiceStarted = false;
        // Resets lastUrl to "0" rather than "", so a later instance starts from the compare branch
        // in the listener.
        lastUrl = "0";
        if (null != clipboardManager) {
            clipboardManager.removePrimaryClipChangedListener(clipChangeListener);
        }
        Log.d(logTag, "ondestory");
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        Log.d(logTag, "onstartcommond");
        AdHelper.isServiceStarted = true;
        String NOTIFICATION_CHANNEL_ID = "";
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Below API 26 the channel id stays "", which the compat builder accepts because channels
        // do not exist there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NOTIFICATION_CHANNEL_ID = createChannel(manager);
        }


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        int myColor = getResources().getColor(R.color.colorAccent);
        notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_nofi_small)//icon
                .setColor(myColor)//color
                .setLargeIcon(BitmapFactory.decodeResource(getBaseContext().getResources(), R.mipmap.app_logo))
                .setContentText("Copy Share URL to Instant Download")
                .setContentTitle("Twitter Video Downloader - ON")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setShowWhen(false).setOnlyAlertOnce(true);
        // Tapping the notification opens SplashScreen, with FLAG_ACTIVITY_CLEAR_TOP applied to the
        // launch intent.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 10, new Intent(this, SplashScreen.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0));
        Notification notification = notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE).build();


        String action = "";
        // A null intent, as on a sticky restart, leaves the action at "" so neither case runs and
        // the service only keeps listening.
        if (null != intent) {
            action = intent.getAction();
        }
        switch (action) {
            case "ACTION_START_FOREGROUND_SERVICE":
                // startForeground is called only on API 26 and above; on older versions the start
                // action leaves the service running in the background with the listener active.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForeground(101, notification);
                }

                break;
            case "ACTION_STOP_FOREGROUND_SERVICE":
                stopForegroundService();
                break;
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and re-registers the listener.
        return START_STICKY;
    }


    @Override
    public void onTaskRemoved (Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task from recents stops the service, which leads to onDestroy and
        // removal of the listener.
        stopSelf();
    }

}
