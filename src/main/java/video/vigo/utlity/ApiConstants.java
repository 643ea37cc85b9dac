/*
 * Holds the program's fixed strings in one place: short key codes, slash-separated path fragments
 * such as "app/getAllApp", and a base URL. Every member is a public static String that is not
 * final, so any class can reassign one at run time and every later reader sees the new value. The
 * class has no methods and no instance state; it is used only through its static fields.
 */
package video.vigo.utlity;

public class ApiConstants {

    /**
     * The first block of values mostly follow one pattern, a lower-case letter followed by
     * capitals, such as "vEName" or "iPage"; the exact spelling and case are part of each value.
     */
    public static String electionName = "vEName";
    public static String seat = "vSeat";
    public static String electionDay = "vEday";
    public static String resultDay = "vRday";
    public static String resultDate = "vRdate";
    public static String electionDate = "vEdate";
    public static String tenure = "vTenure";
    public static String rule = "vRule";
    public static String displayName = "vName";
    public static String image = "vImage";
    /**
     * itemId ("iID") and newsId ("iNID") differ by a single letter, so using one in place of the
     * other compiles and runs without complaint.
     */
    public static String itemId = "iID";
    public static String electionDateTime = "dElection";
    public static String gcmId = "vGcmId";
    public static String deviceId = "vDeviceId";
    public static String category = "category";
    public static String newsCategoryId = "iNCID";
    public static String newsCategoryName = "vNCNAME";
    public static String page = "iPage";
    public static String count = "iCount";
    public static String visible = "iVisible";
    public static String newsSource = "vNSource";
    public static String newsDetail = "vNDetail";
    public static String newsImage = "vNImg";
    public static String newsTime = "vNTime";
    public static String newsHeader = "vNHeader";
    public static String type = "type";
    /**
     * baseUrl ends in a slash. Most path constants below start without one, but pathAddApp and
     * pathReviewApp start with "/", so appending either one directly to baseUrl puts two slashes
     * in a row.
     */
    public static String baseUrl = "http://api.appservice.example/appreview/";
    public static String state = "vState";
    public static String party = "vParty";
    public static String time = "vTime";
    public static String electionYear = "vEYear";
    /**
     * The first, second and third groups share one layout: a prefix per rank ("vF", "vS", "vT")
     * followed by Party, Seat, Vote or Color. Each rank has exactly these four entries.
     */
    public static String firstParty = "vFParty";
    public static String firstSeat = "vFSeat";
    public static String firstVote = "vFVote";
    public static String firstColor = "vFColor";
    public static String secondParty = "vSParty";
    public static String secondSeat = "vSSeat";
    public static String secondVote = "vSVote";
    public static String secondColor = "vSColor";
    public static String thirdParty = "vTParty";
    public static String thirdSeat = "vTSeat";
    public static String thirdVote = "vTVote";
    public static String thirdColor = "vTColor";
    public static String responseData = "responseData";
    public static String tvChannel = "vTV";
    /**
     * party1 to party6 differ only in the trailing digit, "vParty1" through "vParty6", while party
     * above is "vParty" with no digit.
     */
    public static String party1 = "vParty1";
    public static String party2 = "vParty2";
    public static String party3 = "vParty3";
    public static String party4 = "vParty4";
    public static String party5 = "vParty5";
    public static String party6 = "vParty6";
    public static String tv = "TV";
    public static String stateId = "iState";
    /**
     * The ad keys mix two styles: most start with "a" ("aAdsType", "aBannerID", "aInsID",
     * "aClick"), while fbBannerAdsId, fbFullAdsId and appnextAdsId are lower case with
     * underscores.
     */
    public static String adsType = "aAdsType";
    public static String bannerId = "aBannerID";
    public static String fbBannerAdsId = "fb_bannerads_id";
    public static String fbFullAdsId = "fb_fullads_id";
    public static String appnextAdsId = "appnext_ads_id";
    public static String lastPage = "vLPage";
    public static String timeline = "vTimeline";
    public static String insId = "aInsID";
    public static String adClick = "aClick";
    public static String appVersion = "appversion";
    public static String introScreen = "introscreen";
    public static String messageText = "vMessage";
    public static String newsId = "iNID";
    public static String itemType = "vType";
    public static String url = "vURL";
    public static String fromNotification = "fromNotification";
    public static String notifyId = "notify_id";
    public static String streamUrl = "sURL";
    public static String streamFlag = "sFlag";
    public static String base64 = "sBase64";
    public static String encryptedFlag = "sEFlag";
    /**
     * These four are base ad keys with a two-digit suffix appended; for example, bannerId
     * "aBannerID" becomes bannerId21 "aBannerID21", and insId "aInsID" becomes insId12 "aInsID12".
     */
    public static String bannerId21 = "aBannerID21";
    public static String insId22 = "aInsID22";
    public static String bannerId11 = "aBannerID11";
    public static String insId12 = "aInsID12";
    public static String from = "vFrom";
    /**
     * getGResult, getPartyResult, getVersion, getNews and the other get* fields hold capitalised
     * single words such as "GetNews", unlike the lower-case, slash-separated path fragments.
     */
    public static String getGResult = "GetGResult";


    /**
     * From here on, most values are lower case with no letter prefix, for example "usercode",
     * "aid" and "rid".
     */
    public static String pathAddApp = "/app/addApp";
    public static String userCode = "usercode";
    public static String appId = "aid";
    public static String reviewId = "rid";
    public static String appName = "appname";
    public static String packageName = "packagename";
    public static String recentReview = "rreview";
    public static String unitPoint = "unitpoint";
    /**
     * The value is spelled "reservpoint", without the second "e" that the field name has.
     */
    public static String reservePoint = "reservpoint";
    public static String appStatus = "status";
    public static String keywords = "keywords";
    public static String totalReview = "treview";
    public static String imageKey = "img";
    public static String position = "position";
    public static String reviewComment = "rcomment";
    public static String pathReviewApp = "/review/reviewApp";
    public static String responseMessage = "responseMessage";
    public static String reviewTime = "rtime";
    public static String ownerComment = "ocomment";
    public static String imagePath = "imagepath";
    public static String resetPassword = "resetPassword";
    public static String addTime = "addtime";
    public static String balance = "balance";
    public static String nameKey = "name";
    public static String totalApps = "totalapps";
    public static String activeApps = "activeapp";
    public static String videoUrl = "vUrl";
    public static String localLive = "localLive";
    public static String ahead = "iAhead";
    public static String partyName = "vPartyName";
    public static String wins = "iWin";
    public static String total = "iTotal";
    public static String lastResult = "iLastResult";
    public static String last = "vLast";
    public static String imageDetailKey = "IMGD";
    public static String detailE = "DETAILE";
    public static String detailH = "DETAILH";
    public static String tHeader = "vTHeader";
    public static String checkLogin = "chkLogin";
    /**
     * pathGetReviewDetail and pathCancelApp sit under "app/" even though their neighbours use
     * "review/" or "trans/", so a field's name doesn't show which segment its value starts with.
     */
    public static String pathGetAllApp = "app/getAllApp";
    public static String pathGetDashboard = "dash/getDashboard";
    public static String pathGetAllTrans = "trans/getAllTrans";
    public static String pathAvailabilityAd = "trans/availabilityAd";
    public static String pathAdPoint = "trans/adPoint";
    public static String pathGetAllAppForReview = "review/getAllAppForReview";
    public static String pathGetAllSentReview = "review/getAllSentReview";
    public static String pathGetAllReview = "review/getAllReview";
    public static String pathUpdateReview = "review/updateReview";
    public static String pathGetSentReviewDetail = "review/getSentReviewDetail";
    public static String pathGetReviewDetail = "app/getReviewDetail";
    public static String pathCancelApp = "app/cancelApp";
    public static String pathGetAllReviewByApp = "review/getAllReviewByApp";
    public static String getPartyResult = "GetPartyResult";
    /**
     * cancelApp ("cancelapp") and pathCancelApp ("app/cancelApp") are separate strings; they
     * aren't interchangeable.
     */
    public static String successApp = "successapp";
    public static String cancelApp = "cancelapp";
    public static String tType = "ttype";
    public static String points = "points";
    public static String result = "result";
    public static String moreAppAcc = "moreappacc";
    public static String getVersion = "GetVersion";
    public static String getNews = "GetNews";
    public static String getCmList = "GetCMList";
    public static String getPmList = "GetPMList";
    public static String getPrList = "GetPRList";
    public static String getVpList = "GetVPList";
    public static String getLsList = "GetLSList";
    public static String getExitPoll = "GetExitPoll";
    public static String getNewsDetail = "GetNewsDetail";
    public static String getCmDetail = "GetCMDetail";
    public static String getUpcomingElection = "GetUpcomeElection";
    public static String getTimeline = "GetTimeline";
    public static String signIn = "signin";
    public static String signUp = "signup";
    /**
     * statusKey ("Status") and appStatus ("status") differ only in case, as do url ("vURL") and
     * videoUrl ("vUrl"). String.equals and HashMap lookups treat each pair as two unrelated keys.
     */
    public static String statusKey = "Status";
    public static String flagKey = "flag";
    public static String messageKey = "message";
    public static String dataKey = "data";
    public static String dataParty = "dParty";
    public static String pName = "vPName";
    public static String pColor = "vPColor";
    public static String rTotal = "vRTotal";
    public static String fixedCode = "YOUR_SENDER_ID";

}
