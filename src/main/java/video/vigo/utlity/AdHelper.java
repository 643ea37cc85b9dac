/*
 * Static helpers shared across screens: string preferences in the default SharedPreferences, a
 * fixed list of language names, a rate-the-app dialog, a connectivity check, a no-internet dialog,
 * and banner and interstitial ads. Both ad methods branch on Prefs.getAdsType(). The value "0"
 * selects Google Mobile Ads, "1" selects Facebook and "2" selects Appnext. They read the ad unit
 * keys through getPreference, so no ad loads until those keys have been saved with savePreference.
 * Interstitial requests share the static adState across all three networks, so while one request
 * is pending, later calls do nothing until a callback sets the state back to "load". The dialog
 * and ad methods catch their own exceptions and only log them.
 */
package video.vigo.utlity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.ArrayList;

import video.vigo.R;

public class AdHelper {

    public static boolean adEnabled = false;
    public static boolean skipIntroSetup = false, bannerVisible = false, nextScreenOpened = false;
    /**
     * adState gates every interstitial request. "load" lets a new request start, and "inprogress"
     * makes showInterstitialAd skip the call. The value is shared by all three ad networks, so a
     * pending Google request also blocks a Facebook or Appnext one.
     */
    public static String lastValue = "", adMode = "0", adState = "load";
    public static int launchCount = 0;
    public static boolean rateShown = false, introFromSplash = false;
    /**
     * True while AutoDownloadService1 is started.
     */
    public static boolean isServiceStarted = false;

    /**
     * Held statically so that the listener callbacks can reach the instance. Each Google
     * interstitial request replaces it with a new instance.
     */
    public static com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * Returns null when the key was never saved. For that reason the banner branches and the
     * Google interstitial branch check for null before they check for an empty string.
     */
    public static String getPreference(String key, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, null);
    }

    /**
     * commit writes synchronously on the calling thread, so the value is on disk before this
     * returns. Its boolean result is not checked.
     */
    public static void savePreference(String key, String value, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();

    }

    /**
     * Builds a new list on each call with twelve names in a fixed order, each written in its own
     * script. Callers can change the list they get without affecting later calls.
     */
    public static ArrayList<String> getLanguages() {
        ArrayList<String> list = new ArrayList<>();
        list.add("English");
        list.add("हिंदी");
        list.add("Deutsch");
        list.add("عربى");
        list.add("français");
        list.add("Türk");
        list.add("Español");
        list.add("Indonesia");
        list.add("Português");
        list.add("日本人");
        list.add("русский");
        list.add("\u1797\u17b6\u179f\u17b6\u1781\u17d2\u1798\u17c2\u179a");

        return list;
    }


    /**
     * Shows a custom rate dialog that is not cancellable, so only its two buttons close it. Any
     * failure while building the dialog is caught and printed, and no dialog appears.
     */
    public static void showRateDialog(Activity activity) {
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.rate_dialog);
            Button btnYes = dialog.findViewById(R.id.btn_yes);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The choice is recorded before the store is opened, so the flag is saved even
                    // if neither store intent can be started.
                    Prefs.setRateOrNot("true");
                    try {
                        // Tries the store app first through the market scheme. If no activity
                        // handles it, the ActivityNotFoundException branch opens the store's web
                        // page for the same package name instead.
                        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store screen out of the back stack. NEW_DOCUMENT
                        // with MULTIPLE_TASK opens it as a separate task, so returning to the app
                        // does not land inside the store.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            activity.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Button btnLater = dialog.findViewById(R.id.btnRemLater);
            btnLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only dismisses. Nothing is recorded through Prefs.
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills adLayout with a banner from the network picked by Prefs.getAdsType(). An empty or unsaved
     * key for that network hides the layout. Type values other than "0", "1" or "2" leave the layout
     * untouched.
     */
    public static void showBannerAd(LinearLayout adLayout, Context context){
        try{
            if (Prefs.getAdsType().equalsIgnoreCase("0")) {
                if (getPreference(ApiConstants.bannerId11,context) != null && !getPreference(ApiConstants.bannerId11,context).isEmpty()) {

                    // Only this branch clears earlier children before adding. The Facebook and
                    // Appnext branches add their view to whatever the layout already holds.
                    adLayout.removeAllViews();
                    Bundle extras = new Bundle();
                    // This flag is passed as network extras to the AdMob adapter, so the request
                    // is built with it.
                    extras.putBoolean("is_designed_for_families", true);

                    com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();

                    final com.google.android.gms.ads.AdView googleBanner = new com.google.android.gms.ads.AdView(context);
                    // SMART_BANNER lets the SDK choose the banner height from the screen size and
                    // fill the available width.
                    googleBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    String key = getPreference(ApiConstants.bannerId11, context);
                    googleBanner.setAdUnitId(key);
                    Log.d("onAdLoaded", "Google Banner Key " + key);
                    if (googleBanner.getAdSize() != null || googleBanner.getAdUnitId() != null) {
                        googleBanner.loadAd(adRequest);
                    }
                    adLayout.addView(googleBanner);
                    // These callbacks only log and never change visibility. A layout hidden by an
                    // earlier call with a missing key therefore stays hidden even when this banner
                    // loads.
                    googleBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            Log.d("onAdLoaded", "Google onAdLoaded: ");
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.d("onAdLoaded", "Google onAdFailedToLoad: " + i);
                        }


                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            Log.d("onAdLoaded", "Google onAdOpened: ");
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.d("onAdLoaded", "Google onAdClosed: ");
                        }
                    });
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            } else if (Prefs.getAdsType().equalsIgnoreCase("1")) {
                if (getPreference(ApiConstants.fbBannerAdsId,context) != null && !getPreference(ApiConstants.fbBannerAdsId,context).isEmpty()) {
                    String fbAdsKey = getPreference(ApiConstants.fbBannerAdsId,context);
                    // BANNER_HEIGHT_50 gives a fixed 50dp banner that stretches across the layout
                    // width.
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context,fbAdsKey , com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    adLayout.addView(adView);
                    adView.loadAd();
                    adView.setAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                            Log.d("onAdLoaded", "Banner Facebook onError: ");
                        }

                        @Override
                        public void onAdLoaded(com.facebook.ads.Ad ad) {
                            Log.d("onAdLoaded", "Banner Facebook onAdLoaded: ");
                        }

                        @Override
                        public void onAdClicked(com.facebook.ads.Ad ad) {
                            Log.d("onAdLoaded", "Banner Facebook onAdClicked: ");
                        }

                        @Override
                        public void onLoggingImpression(com.facebook.ads.Ad ad) {
                            Log.d("onAdLoaded", "Banner Facebook onLoggingImpression: ");
                        }
                    });
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            } else if (Prefs.getAdsType().equalsIgnoreCase("2")) {
                if (getPreference(ApiConstants.appnextAdsId,context) != null && !getPreference(ApiConstants.appnextAdsId,context).isEmpty()) {
                    BannerView bannerView = new BannerView(context);
                    bannerView.setPlacementId(getPreference(ApiConstants.appnextAdsId,context));
                    bannerView.setBannerSize(BannerSize.BANNER);
                    adLayout.addView(bannerView);
                    // Unlike the other two networks, Appnext shows the layout when the banner
                    // loads and hides it on error. The space is taken only when an ad actually
                    // arrives.
                    bannerView.setBannerListener(new BannerListener() {
                        @Override
                        public void adImpression() {
                            super.adImpression();
                            Log.d("onAdLoaded", "Banner Appnext adImpression: ");
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            Log.d("onAdLoaded", "Banner Appnext onAdClicked: ");
                        }

                        @Override
                        public void onAdLoaded(String s) {
                            super.onAdLoaded(s);
                            Log.d("onAdLoaded", "Banner Appnext onAdLoaded: ");
                            adLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(AppnextError appnextError) {
                            Log.d("onAdLoaded", "Banner Appnext onError: " + appnextError.getErrorMessage());
                            adLayout.setVisibility(View.GONE);
                            super.onError(appnextError);
                        }
                    });
                    // Loading starts only after the listener is set, so the load and error
                    // callbacks are in place when the SDK answers.
                    bannerView.loadAd(new BannerAdRequest());
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks Wi-Fi first, then mobile, then the active network, and returns true at the first one
     * that is connected. A null NetworkInfo, such as on a device with no mobile radio, just moves
     * on to the next check. It returns false only when all three are missing or disconnected.
     * Nothing here is caught, so the context must be able to supply the connectivity service.
     */
    public static boolean isNetworkAvailable(Context app) {
        ConnectivityManager connectivityManager = (ConnectivityManager) app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifiInfo != null)
            if (wifiInfo.isConnected()) {
                return true;
            }
        wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifiInfo != null)
            if (wifiInfo.isConnected()) {
                return true;
            }
        wifiInfo = connectivityManager.getActiveNetworkInfo();
        if (wifiInfo != null)
            if (wifiInfo.isConnected()) {
                return true;
            }
        return false;
    }


    /**
     * Not cancellable, so only the positive button closes it. Errors are only logged.
     */
    public static void showNoInternetDialog(Context context) {
        try {

            // The AppCompat theme is applied directly to the dialog, so the system alert icon,
            // title and message use that style.
            final AlertDialog dialogInternet = new AlertDialog.Builder(context, R.style.Theme_AppCompat).create();
            dialogInternet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogInternet.setCancelable(false);
            dialogInternet.setTitle(context.getResources().getString(R.string.internet_connetion));
            dialogInternet.setMessage(context.getResources().getString(R.string.no_internet_msg));
            dialogInternet.setIcon(android.R.drawable.ic_dialog_alert);
            dialogInternet.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            dialogInternet.show();

        } catch (Exception e) {
            Log.d("", "Show Dialog: " + e.getMessage());
        }


    }

    /**
     * Requests one full-screen ad from the network chosen by Prefs.getAdsType() and shows it as
     * soon as its load callback fires, so the ad appears some time after this call returns. Each
     * branch first requires adState to be "load" and sets it to "inprogress" once it starts a
     * request. The close, dismiss and error callbacks return it to "load". For example, two quick
     * calls with type "0" start one request, because the second call finds "inprogress" and skips.
     */
    public static void showInterstitialAd(Context context) {
        try {

            if (Prefs.getAdsType().equalsIgnoreCase("0")) {
                try {
                    // The state goes to "inprogress" before the key is read and before loading.
                    // The listener callbacks, a missing or empty key, or the catch below set it
                    // back to "load".
                    if (adState.equals("load")) {
                        adState = "inprogress";
                        // A new instance is created before the key is checked. The static field is
                        // replaced even when the key turns out to be missing.
                        interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
                        if (getPreference(ApiConstants.insId12, context) != null) {
                            if (!getPreference(ApiConstants.insId12, context).isEmpty()) {
                                String key = getPreference(ApiConstants.insId12, context);
                                Log.d("onAdLoaded", "Google Fullacreen " + key);
                                interstitialAd.setAdUnitId(key);
                                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                                interstitialAd.loadAd(adRequest);

                                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        // The ad is shown the moment it loads, not stored for
                                        // later. adState stays "inprogress" until the ad is
                                        // closed.
                                        interstitialAd.show();
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                        adState = "load";
                                        try {
                                            Log.d("onAdLoaded", "Google onAdFailedToLoad " + i);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }


                                    @Override
                                    public void onAdOpened() {
                                        super.onAdOpened();

                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        adState = "load";

                                    }

                                    @Override
                                    public void onAdLeftApplication() {
                                        super.onAdLeftApplication();
                                    }
                                });
                            } else {
                                adState = "load";
                            }
                        } else {
                            adState = "load";
                        }
                    }
                } catch (Exception e) {
                    adState = "load";
                    e.printStackTrace();
                }
            } else if (Prefs.getAdsType().equalsIgnoreCase("1")) {
                // Unlike the Google branch, the state becomes "inprogress" only after loadAd has
                // been called. An empty key leaves the state at "load", so the next call tries
                // again.
                if (adState.equalsIgnoreCase("load")) {
                    String key = getPreference(ApiConstants.fbFullAdsId, context);
                    Log.d("onAdLoaded", "Facebook Fullacreen Key " + key);
                    if (!key.isEmpty()) {
                        final InterstitialAd fbInterstitial = new InterstitialAd(context, key);
                        fbInterstitial.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                Log.d("onAdLoaded", "onInterstitialDismissed: ");
                                // Dismissal is the normal end of a shown ad, and it frees adState
                                // for the next request.
                                adState = "load";
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                try {
                                    adState = "load";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.d("onAdLoaded", "Facebook Fullacreen Error " + adError.getErrorMessage());
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // The ad is shown immediately on load. Its dismissal or an error
                                // is what resets adState.
                                fbInterstitial.show();
                                Log.d("onAdLoaded", "Facebook Fullacreen Show");
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        });
                        fbInterstitial.loadAd();
                        adState = "inprogress";
                    }


                }
            } else if (Prefs.getAdsType().equalsIgnoreCase("2")) {
                if (adState.equalsIgnoreCase("load")) {
                    // This branch reads the same Appnext placement key that the banner uses. It
                    // sets the state before loadAd, so a synchronous callback would still find
                    // "inprogress" to reset.
                    String key = getPreference(ApiConstants.appnextAdsId, context);
                    Log.d("onAdLoaded", "Facebook Fullacreen Key " + key);
                    if (!key.isEmpty()) {
                        final InterstitialConfig config = new InterstitialConfig();
                        // backButtonCanClose lets the system back button close the ad. That in
                        // turn fires the closed callback that resets adState.
                        config.backButtonCanClose = true;
                        final Interstitial interstitial = new Interstitial(context, key, config);
                        interstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                            @Override
                            public void adLoaded(String placementId) {
                                interstitial.showAd();
                                Log.d("onAdLoaded", "adLoaded");
                            }
                        });
                        interstitial.setOnAdOpenedCallback(new OnAdOpened() {
                            @Override
                            public void adOpened() {
                                Log.d("onAdLoaded", "adOpened");
                            }
                        });
                        interstitial.setOnAdClickedCallback(new OnAdClicked() {
                            @Override
                            public void adClicked() {
                                Log.d("onAdLoaded", "adClicked");
                            }
                        });
                        interstitial.setOnAdClosedCallback(new OnAdClosed() {
                            @Override
                            public void onAdClosed() {
                                adState = "load";
                                Log.d("onAdLoaded", "onAdClosed");

                            }
                        });
                        interstitial.setOnAdErrorCallback(new OnAdError() {
                            @Override
                            public void adError(String error) {
                                // The state is reset before any logging, so every error frees the
                                // next request whatever its text.
                                adState = "load";
                                String logMessage = "";
                                // Two known error strings get short log messages. Any other string
                                // is logged with its own text and returns early, skipping the
                                // shared log line below. For example, "No Ads" logs "no ads",
                                // while "Timeout" logs "other error --- Timeout".
                                switch (error) {
                                    case "Connection Error":
                                        logMessage = "connection problem";
                                        break;
                                    case "No Ads":
                                        logMessage = "no ads";
                                        break;
                                    default:
                                        Log.v("onAdLoaded", "other error --- " + error);
                                        return;
                                }
                                Log.v("onAdLoaded", logMessage);
                            }
                        });
                        adState = "inprogress";
                        interstitial.loadAd();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
