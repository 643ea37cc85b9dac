/*
 * Sends one log record to a remote endpoint as a form-encoded POST each time the constructor runs.
 * No further call is needed after construction. The record carries the given status, message and
 * two extra strings, together with the device id, model, OS release, SDK level and app version
 * code. The response body is ignored, and failures are only logged.
 */
package video.vigo.utlity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class AppLogSender2 {


    /**
     * Creates a new Volley queue for every record, so each log uses its own queue. The request is
     * only queued here and runs asynchronously.
     */
    public AppLogSender2(final Context context, final String status, final String msg, final String str, final String fStr) {

        try{
            RequestQueue requestQueue = Volley.newRequestQueue(context);

            StringRequest jsonObjReq = new StringRequest(
                    Request.Method.POST,
                    "http://api.example/election/AppLog"
                    ,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("error",""+error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the request body, after the
                    // constructor has returned. These defaults are sent if a lookup below fails.
                    String android_id = "";
                    String androidOS = "";
                    int sdk = 0;
                    String deviceType = "";
                    int appCode = 0;
                    try {
                        // ANDROID_ID is read through the content resolver as the device identifier
                        // sent in vDID.
                        android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        androidOS = Build.VERSION.RELEASE;
                        sdk = android.os.Build.VERSION.SDK_INT;
                        deviceType = Build.MODEL;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // If the package lookup fails, appCode stays 0 and vAppCode becomes
                        // "vigo0".
                        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        appCode = pInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    Map<String, String> parameters = new HashMap<>();
                    try {
                        //Add the parameters to the request
                        String vMsg = deviceType + " -- " + androidOS + " -- " + sdk + " -- " + msg;
                        // For model "M1", release "9", SDK 28 and msg "ok", vMsg is "M1 -- 9 -- 28
                        // -- ok". For version code 12, vAppCode is "vigo12". vCN is always sent
                        // empty.
                        parameters.put("vAppCode", "vigo" + appCode);
                        parameters.put("vStatus", status);
                        parameters.put("vStr", str);
                        parameters.put("vFStr", fStr);
                        parameters.put("vDID", android_id);
                        parameters.put("vMsg", vMsg);
                        parameters.put("vCN", "");
                    } catch (Exception e) {
                        // In this fallback only two keys are sent, and the status carries the
                        // exception message in place of the caller's status.
                        parameters.put("vAppCode", "vigo");
                        parameters.put("vStatus", "volley error - " + e.getMessage());
                    }
                    return parameters;
                }
            };
            // A 60000 ms timeout with zero retries and a backoff multiplier of 1 means the request
            // is tried once and given up after a minute.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000
                    , 0, 1f));
            requestQueue.add(jsonObjReq);


        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
