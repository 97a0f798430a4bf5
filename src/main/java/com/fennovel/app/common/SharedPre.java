/*
 * Keeps the app's saved settings and session values in one private SharedPreferences file, with a
 * typed save/get pair for each key. getInstance opens the file once and creates the single
 * SharedPre. Every accessor then reads or writes that shared static handle, so the first call
 * fixes the Context used. Getters return a fixed fallback when a key was never written. Savers use
 * either commit, which blocks until the write reaches disk, or apply, which updates memory at once
 * and writes in the background. Most keys are the string constants below; a few are built at call
 * time from a prefix and an argument.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class SharedPre {
    /**
     * Singleton created lazily by getInstance; because it is public, code that reads it directly
     * sees null until the first getInstance call.
     */
    public static SharedPre mSharedPre;
    /**
     * Name of the preferences file that every accessor in this class reads and writes.
     */
    public static final String PET_SHERED_FILE = "police_shared_file";
    public static final String AD_USER_INFO = "ad_user_info";
    public static final String DEVICE_INFO = "device_info";
    public static final String USER_ID = "userid";
    public static final String USER_COMPANY = "user_company";
    public static final String USER_PARENTFLAG = "user_parentFlag";
    public static final String USER_TYPE = "user_type";
    public static final String API_HOST = "api_host";
    public static final String API_HOST_NEW = "api_host_new";

    public static final String LIST_AD_URL = "list_ad_url";

    public static final String LIST_AD_SHOWTIME = "list_ad_showtime";

    public static final String HOME_DIALOG_AD_URL = "home_dialog_ad_url";

    public static final String HOME_DIALOG_AD_SHOWTIME = "home_dialog_ad_showtime";
    public static final String APP_STATUS = "appstatus";//是否应用置后台  true 置后台
    public static final String SHOWPANORAMAING = "IsShowPanoramaing";//是否展示全景 true 展示
    private static final String VERSION_CODE = "version_code";
    public static final String ALARMID = "alarm_id";
    public static final String QUITAPP="quit_app";//是否退出应用
    public static final String GET_VERIFY_CODE = "code";

    public static final String USER_ACCOUNT = "account";
    public static final String USER_PSWD = "password";
    public static final String USER_USERNAME = "username";
    public static final String AUTOLOGIN = "autologin";
    public static final String ACCOUNT_LIST = "accountList";
    public static final String IS_MSG_PAY = "is_msg_pay";
    public static final String ADDDEVICE = "add_device_status";
    public static final String PERMISSION_FIRST = "permission_first";

    public static final String DEVICE_NOTICE = "notice";
    public static final String DEVICE_ALARM = "alarm";
    public static final String DEVICE_NOISE = "noise";
    public static final String DEVICE_SHAKE = "shake";
    public static final String DEVICE_VIBRATE = "vibrate";
    public static final String VOICEALARMSETTING = "voice_alarm_setting";
    public static final String USER_INFO = "user_info";
    /**
     * Instance fields rather than static ones, so they are reachable only through an instance; the
     * gas-sort and oil-number accessors use them as keys.
     */
    public final String GAS_SORT = "gas_sort";
    public final String OIL_NO = "oil_no";
    public static final String JUST_INSTALL = "justinstall"; //是否刚安装
    public static final String APP_RATE_TIME = "app_rate"; //app评分时间
    private static final String SHOW_XIEYI = "show_xieyi";  //是否展示协议弹窗

    public static final String SP_USER_ACCOUNT = "user_account"; //记住的账号

    public static final String IS_SHOW_WEB_MAP = "is_show_web_map";
    public static final String WEB_MAP_SHARED = "web_map_shared";

    //多语言：
    public static final String LANGUAGE = "language";

    //sim卡类型：
    public static final String SIM_TYPE = "sim_type";
    public static final String PASS_HUNDRED_TIME = "pass_hundred_time";

    private static final String IsHaveF1File = "is_havef1file";

    public static final String SINGLESHOWPANORAMAING = "singleshowpanoramaing";

    /**
     * Static handle opened by the first getInstance call; every accessor dereferences it, so
     * getInstance must run before any of them.
     */
    private static SharedPreferences share;

    public final String DEVICE_IMEI = "device_imei";
    public final String DEVICE_ICCID = "device_iccid";
    public final String DO_NOT_SHOW_DAY = "DoNotShowDay";

    private SharedPre() {
    }

    /**
     * Opens the preferences file only if it is not yet open, and creates the instance only if it
     * is missing; later calls ignore their Context and return the same object.
     */
    public static SharedPre getInstance(Context context) {
        if (share == null) {
            // MODE_PRIVATE restricts the file to this app's own user ID.
            share = context.getSharedPreferences(PET_SHERED_FILE, Context.MODE_PRIVATE);
        }
        if (mSharedPre == null) {
            mSharedPre = new SharedPre();
        }

        return mSharedPre;
    }

    /**
     * Writes under USER_ACCOUNT, which getAccount reads; getUserAccount reads the separate
     * SP_USER_ACCOUNT key, which no method here writes.
     */
    public void saveAccount(String account) {
        share.edit().putString(USER_ACCOUNT, account).commit();
    }

    public void saveJustInstall(boolean justInstall) {
        share.edit().putBoolean(JUST_INSTALL, justInstall).commit();
    }

    /**
     * Stored as a long; getAppRateTime returns 0 until this has been called once.
     */
    public void saveAppRateTime(long time) {
        share.edit().putLong(APP_RATE_TIME, time).commit();
    }

    public long getAppRateTime() {
        return share.getLong(APP_RATE_TIME, 0);
    }

    public boolean getJustInstall() {
        // Defaults to true, so a fresh install reports itself as just installed until
        // saveJustInstall(false) is called.
        return share.getBoolean(JUST_INSTALL, true);
    }

    public String getAccount() {
        return share.getString(USER_ACCOUNT, "");
    }

    public String getUserAccount() {
        return share.getString(SP_USER_ACCOUNT, "");
    }

    public void saveUserPswd(String pswd) {
        share.edit().putString(USER_PSWD, pswd).commit();
    }

    public void saveShowXieyi(boolean showXieyi) {
        share.edit().putBoolean(SHOW_XIEYI, showXieyi).commit();
    }

    public boolean getShowXieyi() {
        return share.getBoolean(SHOW_XIEYI, true);
    }

    public String getUserPswd() {
        return share.getString(USER_PSWD, "");
    }

    public void saveUserName(String username) {
        share.edit().putString(USER_USERNAME, username).commit();
    }

    public String getUserName() {
        return share.getString(USER_USERNAME, "");
    }

    public void saveAutoLogin(boolean login) {
        share.edit().putBoolean(AUTOLOGIN, login).commit();
    }

    /**
     * Off by default until saveAutoLogin(true) is stored.
     */
    public boolean getAutoLogin() {
        return share.getBoolean(AUTOLOGIN, false);
    }

    public String getLocalAccounts() {
        return share.getString(ACCOUNT_LIST, "");
    }

    /**
     * Serialises the list to a JSON array string with Gson and stores it under a literal key that
     * only getRecordAccount reads; apply makes the disk write asynchronous.
     */
    public void saveRecordAccount(List<String> tempRecordList) {
        Gson gson = new Gson();
        String json = gson.toJson(tempRecordList);
        share.edit().putString("recordAccountList", json).apply();
    }

    /**
     * Stores the map as a JSON object string under ACCOUNT_LIST, and getLocalAccounts hands back
     * that raw string for callers to parse. A second save replaces the whole map rather than
     * merging into it.
     */
    public void saveLocalAccounts(Map<String, String> hashMap) {
        String json = new Gson().toJson(hashMap);
        share.edit().putString(ACCOUNT_LIST, json).apply();
    }

    /**
     * Returns the raw JSON written by saveRecordAccount, or an empty string if none was ever
     * saved; it is not decoded into a list here.
     */
    public String getRecordAccount() {
        String accounts = share.getString("recordAccountList", "");
        return accounts;
    }

    /**
     * The key is the flag with "AdJson" appended, so flag "home" gives "homeAdJson" and each flag
     * keeps its own ad JSON.
     */
    public void saveAdJson(String flag, String adJson) {
        share.edit().putString(flag + "AdJson", adJson).commit();
    }

    public String getAdJson(String flag) {
        return share.getString(flag + "AdJson", "");
    }

    public void saveCurrentAdVersion(int type, long currentAdVersion) {
        share.edit().putLong("adVersion" + type, currentAdVersion).commit();
    }

    /**
     * Key is "adVersion" plus the type, so type 2 reads "adVersion2"; -1 means no version was ever
     * saved for that type.
     */
    public long getAdVersion(int type) {
        return share.getLong("adVersion" + type, -1);
    }

    public void saveQuitApp(boolean quitApp) {
        share.edit().putBoolean(QUITAPP, quitApp).commit();
    }

    public boolean getQuitApp() {
        // Defaults to true when no value was ever stored.
        return share.getBoolean(QUITAPP, true);
    }

    /**
     * Stores the flag and the current time in two separate commits, so the timestamp is taken just
     * after the flag is written; getNaviOnDestroy compares against that timestamp.
     */
    public void setNaviOnDestroy(boolean b){
        share.edit().putBoolean("BAIDU_NAVI_ONDESTROY", b).commit();
        share.edit().putLong("BAIDU_NAVI_ONDESTROY_TIME",System.currentTimeMillis()).commit();
    }

    /**
     * If fewer than 3 milliseconds have passed since setNaviOnDestroy stamped the time, this
     * returns false regardless of the stored flag. Otherwise it returns the stored flag,
     * defaulting to true. With nothing ever saved, the timestamp is 0, the difference is the whole
     * current epoch time, and the result is true.
     */
    public boolean getNaviOnDestroy(){
        long baidu_navi_ondestroy_time = share.getLong("BAIDU_NAVI_ONDESTROY_TIME", 0);
        boolean isNaviOnDestroy=true;
        if((System.currentTimeMillis()-baidu_navi_ondestroy_time)<3){
            isNaviOnDestroy=false;
        }else{
            isNaviOnDestroy=share.getBoolean("BAIDU_NAVI_ONDESTROY", true);
        }
        return isNaviOnDestroy;
    }

    /**
     * Key is "adIndex" plus adIndex, so adIndex 1 stores id under "adIndex1"; getLastAdIndex reads
     * the same key and returns -1 when it is absent.
     */
    public void saveCurrentAdIndex(int adIndex, int id) {
        share.edit().putInt("adIndex" + adIndex, id).commit();
    }

    public int getLastAdIndex(int adIndex) {
        return share.getInt("adIndex" + adIndex, -1);
    }

    public void saveVerifyCode(String verifyCode) {
        share.edit().putString(GET_VERIFY_CODE, verifyCode).commit();
    }

    public String getVerifyCode() {
        return share.getString(GET_VERIFY_CODE, "");
    }

    // 广告内容
    public void saveListAdUrl(String listAdUrl) {
        share.edit().putString(LIST_AD_URL, listAdUrl).commit();
    }

    public String getListAdUrl() {
        return share.getString(LIST_AD_URL, "");
    }

    public void saveListAdShowtime(String listAdShowtime) {
        share.edit().putString(LIST_AD_SHOWTIME, listAdShowtime).commit();
    }

    public String getListAdShowtime() {
        return share.getString(LIST_AD_SHOWTIME, "");
    }

    public void saveHomeDialogAdUrl(String adUrl) {
        share.edit().putString(HOME_DIALOG_AD_URL, adUrl).commit();
    }

    public String getHomeDialogAdUrl() {
        return share.getString(HOME_DIALOG_AD_URL, "");
    }

    public void saveHomeDialogAdShowtime(String showtime) {
        share.edit().putString(HOME_DIALOG_AD_SHOWTIME, showtime).commit();
    }

    public String getHomeDialogAdShowtime() {
        return share.getString(HOME_DIALOG_AD_SHOWTIME, "");
    }

    public void saveAppstatus(boolean appstatus) {
        share.edit().putBoolean(APP_STATUS, appstatus).commit();
    }

    /**
     * False by default, until saveAppstatus(true) is stored.
     */
    public boolean getAppstatus() {
        return share.getBoolean(APP_STATUS, false);
    }

    public void saveAlarmId(String alarmid) {
        share.edit().putString(ALARMID, alarmid).commit();
    }

    public String getAlarmId() {
        return share.getString(ALARMID, "");
    }

    public void saveVersionCode(int versionCode) {
        share.edit().putInt(VERSION_CODE, versionCode).commit();
    }

    public int getVersionCode() {
        // Falls back to 1 when no version code has been saved.
        return share.getInt(VERSION_CODE, 1);
    }

    /**
     * Uses apply rather than commit, so getDevice sees the value at once but it reaches disk
     * later.
     */
    public void saveDevice(String dev) {
        share.edit().putString(DEVICE_INFO, dev).apply();
    }

    public String getDevice() {
        return share.getString(DEVICE_INFO, "");
    }


    public boolean getAddDevice() {
        return share.getBoolean(ADDDEVICE, false);
    }

    public void saveAddDevice(boolean m) {
        share.edit().putBoolean(ADDDEVICE, m).commit();
    }

    public boolean  getVoiceAlarmSetting(){
        return share.getBoolean(VOICEALARMSETTING,false);
    }
    public void saveVoiceAlarmSetting(boolean flag){
        share.edit().putBoolean(VOICEALARMSETTING, flag).commit();
    }

    public void saveNotice(Boolean notice) {
        share.edit().putBoolean(DEVICE_NOTICE, notice).commit();
    }

    /**
     * The notice, alarm, noise, shake and vibrate switches all default to true, so each stays on
     * until it is explicitly saved as false.
     */
    public boolean getNotice() {
        return share.getBoolean(DEVICE_NOTICE, true);
    }

    public void saveAlarm(Boolean alarm) {
        share.edit().putBoolean(DEVICE_ALARM, alarm).commit();
    }

    public boolean getAlarm() {
        return share.getBoolean(DEVICE_ALARM, true);
    }

    public void saveNoise(Boolean noise) {
        share.edit().putBoolean(DEVICE_NOISE, noise).commit();
    }

    public boolean getNoise() {
        return share.getBoolean(DEVICE_NOISE, true);
    }

    public void saveShake(Boolean shake) {
        share.edit().putBoolean(DEVICE_SHAKE, shake).commit();
    }

    public boolean getShake() {
        return share.getBoolean(DEVICE_SHAKE, true);
    }

    public void setGasSort(int sort){
        share.edit().putInt(GAS_SORT, sort).commit();
    }

    public int getGasSort(){
        return  share.getInt(GAS_SORT, 0);
    }

    public void setOilNo(String oilNo){
        share.edit().putString(OIL_NO, oilNo).commit();
    }

    public String getOilNo(){
        return  share.getString(OIL_NO, "92");
    }

    public void saveVibrate(Boolean vibrate) {
        share.edit().putBoolean(DEVICE_VIBRATE, vibrate).commit();
    }

    public boolean getVibrate() {
        return share.getBoolean(DEVICE_VIBRATE, true);
    }

    public void saveUser(String userJson) {
        share.edit().putString(USER_INFO, userJson).apply();
    }

    public String getUser() {
        return share.getString(USER_INFO, "");
    }

    public void saveUserInfo(String info) {
        share.edit().putString(AD_USER_INFO, info).commit();
    }

    public String getUserInfo() {
        return share.getString(AD_USER_INFO, "");
    }

    public void saveUserID(String id) {
        share.edit().putString(USER_ID, id).commit();
    }

    public String getUserID() {
        return share.getString(USER_ID, "");
    }

    public void saveUserCompany(String company) {
        share.edit().putString(USER_COMPANY, company).commit();
    }

    public String getUserCompany() {
        return share.getString(USER_COMPANY, "");
    }

    public void saveUserParentFlag(String parentFlag) {
        share.edit().putString(USER_PARENTFLAG, parentFlag).commit();
    }

    public String getUserParentFlag() {
        return share.getString(USER_PARENTFLAG, "");
    }

    public void saveUserType(String type) {
        share.edit().putString(USER_TYPE, type).commit();
    }

    public String getUserType() {
        return share.getString(USER_TYPE, "");
    }

    /**
     * Stores an int under API_HOST_NEW, separate from the boolean that saveTestApiHost keeps under
     * API_HOST, so neither getter reads a value of the wrong type.
     */
    public void saveApiHost(int id) {
        share.edit().putInt(API_HOST_NEW, id).commit();
    }

    public int isApiHost() {
        return share.getInt(API_HOST_NEW, 0);
    }

    /**
     * Generic writer for any key; writing a string under a key that a typed getter here reads,
     * such as a boolean key, would make that getter throw ClassCastException.
     */
    public void putString(String key, String value){
        SharedPreferences.Editor edit = share.edit();
        edit.putString(key,value);
        edit.commit();
    }
    /**
     * The second argument is the fallback returned when the key is absent, not a value to store.
     */
    public String getString(String key,String value){
        return share.getString(key,value);
    }

    public void saveTestApiHost(boolean isHost) {
        share.edit().putBoolean(API_HOST, isHost).commit();
    }

    public boolean isTestApiHost() {
        return share.getBoolean(API_HOST, false);
    }

    public void setIsHaveF1File(boolean isHave) {
        share.edit().putBoolean(IsHaveF1File, isHave).apply();
    }

    public boolean getIsHaveF1File() {
        return share.getBoolean(IsHaveF1File, false);
    }

    //是否展示全景地图：
    public void setShowpanorama(boolean isShowpanorama){
        share.edit().putBoolean(SHOWPANORAMAING, isShowpanorama).commit();
    }

    /**
     * Both panorama switches default to true when never saved.
     */
    public boolean getShowpanorama(){
        return share.getBoolean(SHOWPANORAMAING,true);
    }

    public void setSingleShowpanorama(boolean Show){
        share.edit().putBoolean(SINGLESHOWPANORAMAING, Show).commit();
    }

    public boolean getSingleShowpanorama(){
        return share.getBoolean(SINGLESHOWPANORAMAING,true);
    }

    //存储多语言：
    public void setLanguage(String language){
        share.edit().putString(LANGUAGE, language).commit();
    }

    /**
     * Falls back to "zh" until setLanguage stores a value.
     */
    public String getLanguage(){
        return share.getString(LANGUAGE,"zh");
    }

    //sim卡类型：
    public void saveSimType(String simType){
        share.edit().putString(SIM_TYPE, simType).apply();
    }

    public String getSimType(){
        // Falls back to a single space, not an empty string, so an isEmpty check on the result
        // does not detect a missing value; the IMEI and ICCID getters below behave the same way.
        return share.getString(SIM_TYPE," ");
    }

    public void savePassHundredTime(String userId,long timeMillis){
        // Each user id gets its own key, so user "abc" stores the time under
        // "pass_hundred_time_abc"; getPassHundredTime reads it back with 0 as fallback.
        share.edit().putLong(PASS_HUNDRED_TIME+"_"+userId, timeMillis).commit();
    }

    public long getPassHundredTime(String userId){
        return share.getLong(PASS_HUNDRED_TIME+"_"+userId, 0);
    }

    public void saveDeviceImei(String imei){
        share.edit().putString(DEVICE_IMEI, imei).apply();
    }

    public String getDeviceImei(){
        return share.getString(DEVICE_IMEI, " ");
    }

    public void saveDeviceIccid(String iccid){
        share.edit().putString(DEVICE_ICCID, iccid).apply();
    }

    public String getDeviceIccid(){
        return share.getString(DEVICE_ICCID, " ");
    }

    /**
     * Written with apply, so the disk write is asynchronous; getDoNotShowDay returns 0 until a
     * value has been saved.
     */
    public void saveDoNotShowDay(long doNotShowDay){
        share.edit().putLong(DO_NOT_SHOW_DAY, doNotShowDay).apply();
    }

    public long getDoNotShowDay(){
        return share.getLong(DO_NOT_SHOW_DAY, 0L);
    }

    //存储今天的日期比如：2021-05-05
    public void saveToday(String today){
        share.edit().putString("today", today).apply();
    }
    public String getToday(){
        // Returns a fixed fallback string, never an empty one, when saveToday has not run yet.
        return share.getString("today", "2021-05-05");
    }

}
