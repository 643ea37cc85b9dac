/*
 * Sends one diagnostic log entry to a fixed endpoint as an HTTP GET. It gathers the device ID, OS
 * release, SDK level, model and app versionCode, and each lookup has its own fallback. These
 * values are then joined with the caller's status and strings into query parameters. The request
 * is queued on OkHttp and runs on OkHttp's own thread. Failures and non-2xx replies are reported
 * to Answers as content-view events that carry the same text in name, type and id.
 */
package video.vigo.utlity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * All work happens in the constructor. Exceptions are caught and passed to Answers.logContentView
 * rather than thrown to the caller.
 */
public class AppLogSender {
    /**
     * inStatus, str and fstr are sent unchanged as vStatus, vStr and vFStr, and inMsg is appended
     * to the device details in vMsg. The constructor returns as soon as the call is queued.
     */
    public AppLogSender(final Context context, String inStatus, String inMsg, String str, String fstr) {

        try {
            String url = "http://api.appservice.example/election/AppLog";
            OkHttpClient postClient = new OkHttpClient();
            // the log values are sent as query parameters of this URL
            HttpUrl.Builder formBuilder = HttpUrl.parse(url).newBuilder();

            // These defaults stay in place if the lookups below throw, so the request still goes
            // out with empty strings and 0.
            String DeviceID ="";
            String versionRelease="";
            String Deviceinfo="";
            int sdkVersion=0;
            try {
                DeviceID = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                versionRelease = Build.VERSION.RELEASE;
                sdkVersion = Build.VERSION.SDK_INT;
                Deviceinfo = Build.MODEL;
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            // If the package can't be found, this stays 0 and the app code becomes "vigoO0".
            int version=0;
            try {
                version = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            try {

                // For example, versionCode 12 gives "vigoO12".
                formBuilder.addQueryParameter("vAppCode", "vigoO" + version);
                formBuilder.addQueryParameter("vStatus", inStatus);
                formBuilder.addQueryParameter("vStr", str);
                formBuilder.addQueryParameter("vFStr", fstr);
                formBuilder.addQueryParameter("vDID", DeviceID);
                // For example, model "M1", release "9", SDK 28 and inMsg "ok" give "M1 -- 9 -- 28
                // -- ok".
                formBuilder.addQueryParameter("vMsg",Deviceinfo+ " -- "+ versionRelease + " -- " + sdkVersion + " -- " + inMsg);
                formBuilder.addQueryParameter("vCN", "");
            } catch (Exception e) {
                // addQueryParameter appends rather than replaces. Parameters added before the
                // failure stay, so vAppCode and vStatus can appear twice in the URL.
                formBuilder.addQueryParameter("vAppCode", "vigoO");
                formBuilder.addQueryParameter("vStatus", "volley error - " + e.getMessage());
            }
            String builtUrl = formBuilder.build().toString();
            Request requestTas = new Request.Builder()
                    .url(builtUrl)
                    .build();
            postClient.newCall(requestTas).enqueue(new com.squareup.okhttp.Callback() {

                @Override
                public void onFailure(Request request, IOException error) {
                    if (error != null) {
                        if (error.getMessage() != null) {
                            String msg = "";
                            // Messages longer than 20 characters are cut to their first 19
                            // (substring end index 19); a message of exactly 20 is sent whole. For
                            // example, a 25-character message becomes 19 characters.
                            if (error.getMessage().length() > 20) {
                                msg = error.getMessage().substring(0, 19);
                            }
                            else {
                                msg = error.getMessage();
                            }

                            Answers.getInstance().logContentView(new ContentViewEvent().putContentName("LogFO1 -" + msg)
                            .putContentType("LogFO1 -" + msg)
                                    .putContentId("LogFO1 -" + msg));
                        }
                        else {
                            Answers.getInstance().logContentView(new ContentViewEvent().putContentName("LogFO1 - null")
                                    .putContentType("LogFO1 - null")
                                    .putContentId("LogFO1 - null"));
                        }
                    }
                    else {
                        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("LogFO1 - null")
                                .putContentType("LogFO1 - null")
                                .putContentId("LogFO1 - null"));
                    }
                }
                @Override
                public void onResponse(Response response) {
                    // isSuccessful covers codes 200 to 299, and those produce no event. Only other
                    // codes are logged, and their reason phrase is shortened by the same 20/19
                    // rule as in onFailure.
                    if (!response.isSuccessful()) {
                        String rsp = "";
                        if (response.message().length() > 20) {
                            rsp = response.message().substring(0, 19);
                        }
                        else {
                            rsp = response.message();
                        }
                        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("LogSO1 -" + rsp)
                                .putContentType("LogSO1 -" + rsp)
                                .putContentId("LogSO1 -" + rsp));
                    }
                }

            });

        }catch (Exception ex){
            // Reached only for errors thrown while building or queuing the request. Errors during
            // the network call arrive later in onFailure.
            ex.printStackTrace();
            Answers.getInstance().logContentView(new ContentViewEvent().putContentName("LogEO -" + ex.getMessage())
                    .putContentType("LogEO -" + ex.getMessage())
                    .putContentId("LogEO -" + ex.getMessage()));
        }
    }
}
