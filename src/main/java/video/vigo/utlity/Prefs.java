/*
 * Stores small app settings as key-value pairs in one SharedPreferences file, with each getter and
 * setter pair sharing a string key. Every accessor reaches the file through getPreferences, which
 * asks MyApplication.getInstance() for a context on each call, so nothing is cached in this class.
 * Values are stored either as strings or as ints, and each getter supplies its own default for a
 * missing key.
 */
package video.vigo.utlity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors over the private "VigoDownloader" file (MODE_PRIVATE). Every setter uses commit(),
 * which writes synchronously, so calls on the main thread wait for disk I/O.
 */
public class Prefs {
    /**
     * Default for getters whose unset state is the empty string. With these getters, a stored ""
     * and a missing key read the same.
     */
    private static String emptyValue = "";


    public static String getRateOrNot(){
        // An unset key reads as "else", so it can be told apart from a stored empty string.
        return getPreferences().getString("rateOrNot", "else");
    }
    public static void setRateOrNot(String rateOrNot){
        getPreferences().edit().putString("rateOrNot", rateOrNot).commit();
    }

    public static String getAdsType(){
        return getPreferences().getString("adstype", emptyValue);
    }

    public static void setAdsType(String adsType){
        getPreferences().edit().putString("adstype", adsType).commit();
    }

    /**
     * Stored as an int and widened to long on return. getInt throws ClassCastException if this key
     * was ever written with another type, so the setter has to keep writing an int.
     */
    public static long getLiveVersion(){
        return getPreferences().getInt("LiveVersion", 0);
    }

    public static void setLiveVersion(int liveVersion){
        getPreferences().edit().putInt("LiveVersion", liveVersion).commit();
    }

    public static String getLog(){
        // log and mlog both read "0" when unset.
        return getPreferences().getString("log", "0");
    }

    public static void setLog(String log){
        getPreferences().edit().putString("log", log).commit();
    }

    public static String  getYurl(){
        return getPreferences().getString("yurl", "");
    }

    public static void setYurl(String yurl){
        getPreferences().edit().putString("yurl", yurl).commit();
    }

    public static void setMlog(String mlog){
        getPreferences().edit().putString("mlog", mlog).commit();
    }

    public static String getMlog(){
        return getPreferences().getString("mlog", "0");
    }

    public static void setLanguagePos(int language){
        getPreferences().edit().putInt("languagePOs", language).commit();
    }

    public static int getLanguagePos(){
        // Returns -1 when unset, so the unset case can't be mistaken for position 0. The key is
        // spelled "languagePOs", and a key with different case would not find existing values.
        return getPreferences().getInt("languagePOs", -1);
    }

    public static void setWhichUrl(int s){
        getPreferences().edit().putInt("whichurl", s).commit();
    }
    public static int getWhichUrl(){
        return getPreferences().getInt("whichurl", 0);
    }

    public static String getFirstBack(){
        return getPreferences().getString("firstback", emptyValue);
    }

    public static void setFirstBack(String firstBack){
        getPreferences().edit().putString("firstback", firstBack).commit();
    }

    public static int getSplash(){
        return getPreferences().getInt("splash", 0);
    }

    public static void setSplash(int splash){
        getPreferences().edit().putInt("splash", splash).commit();
    }

    public static void setFbClickCounter(String fbClickCounter){
        getPreferences().edit().putString("fbclickcounter", fbClickCounter).commit();
    }

    public static void setFbClick(String fbClick){
        getPreferences().edit().putString("fbclick", fbClick).commit();
    }

    public static int getLogic(){
        return getPreferences().getInt("logic", 0);
    }

    public static void setLogic(int logic){
        getPreferences().edit().putInt("logic", logic).commit();
    }

    public static void setHomeFullAdsShow(String homeFullAdsShow){
        getPreferences().edit().putString("homeFullAdsShow", homeFullAdsShow).commit();
    }

    public static String getHomeFullAdsShow(){
        return getPreferences().getString("homeFullAdsShow", emptyValue);
    }

    public static void setHomeFullAdsShowType2(String homeFullAdsShowType2){
        getPreferences().edit().putString("homeFullAdsShowType2", homeFullAdsShowType2).commit();
    }

    public static String getHomeFullAdsShowType2(){
        return getPreferences().getString("homeFullAdsShowType2", emptyValue);
    }


    public static void setIntroScreenSplash(String introScreenSplash){
        getPreferences().edit().putString("introScreenSplash", introScreenSplash).commit();
    }

    public static String getIntroScreenSplash(){
        return getPreferences().getString("introScreenSplash", emptyValue);
    }


    public static void setIntroScreenEnable(String introScreenEnable){
        getPreferences().edit().putString("introScreenEnable", introScreenEnable).commit();
    }

    public static String getIntroScreenEnable(){
        // Defaults differ from key to key: introScreenEnable reads "0" when unset, strictmode
        // reads "1", and introScreenSplash reads "".
        return getPreferences().getString("introScreenEnable", "0");
    }

    public static void setPlaystoreRedirect(String playstoreRedirect){
        getPreferences().edit().putString("playstoreRedirect", playstoreRedirect).commit();
    }

    public static String getStrictMode(){
        return getPreferences().getString("strictmode", "1");
    }

    public static void setStrictMode(String strictMode){
        getPreferences().edit().putString("strictmode", strictMode).commit();
    }

    public static String getPlaystoreRedirect(){
        return getPreferences().getString("playstoreRedirect", emptyValue);
    }

    public static String getSelectLanguage(){
        return getPreferences().getString("selectLanguage", emptyValue);
    }
    public static void setSelectLanguage(String s){
        getPreferences().edit().putString("selectLanguage", s).commit();
    }

    public static void setIsService(int s){
        getPreferences().edit().putInt("isService", s).commit();
    }
    public static int getIsService(){
        return getPreferences().getInt("isService", 0);
    }

    public static void setCountRateDialog(String s){
        getPreferences().edit().putString("countRateDialog", s).commit();
    }
    public static String getCountRateDialog(){
        // Uses a literal "" instead of emptyValue; the result is the same.
        return getPreferences().getString("countRateDialog", "");
    }

    private static SharedPreferences getPreferences() {
        // Needs MyApplication.attachBaseContext to have run first. Before that, getInstance
        // returns a new MyApplication with no base context, and getSharedPreferences on it throws
        // a NullPointerException. The platform caches the preferences object per file name, so
        // repeated lookups are cheap.
        return MyApplication.getInstance().getSharedPreferences("VigoDownloader", Context.MODE_PRIVATE);
    }


}
