/*
 * Keeps app state in Android SharedPreferences: the signed-in user, login and location settings,
 * third-party sign-in tokens, update intervals, and two history lists ranked by use. Most values
 * live in the default preferences, while the user's fields and the last location each get a
 * private file of their own. setObject and getObject turn a Serializable value into a Base64
 * string under a key and back again; the user record and both history lists go through them.
 * Writers use the synchronous commit rather than apply. Many getters fall back to fixed defaults,
 * so callers get a value even before anything was saved.
 */
package com.synetro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.synetro.bean.ContactsBean;
import com.synetro.bean.LocInfo;
import com.synetro.bean.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SharedPrefUtil {
    /**
     * Each literal is the name a value is saved under on disk, so changing a string here makes
     * values saved earlier unreachable, while renaming the constant itself does not.
     */
    public static final String DRIVERWAITTIME = "driverWaitTime";
    public static final String DRIVERID = "driverid";
    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";
    public static final String TIME_STRING = "time";
    public static final String DRIVER_NUMBER_STRING = "driver_number";
    public static final String WORK_STATUS = "work_status";
    public static final String DRIVER_NAME_STRING = "driver_name";
    public static final String MONEY = "money";
    public static final String DRIVER_RANK_STRING = "driver_rank";
    public static final String UPDATETIME = "updatetime";
    public static final String SINA_UID = "sina_uid";
    public static final String WEIBO_ACCESS_TOKEN = "weibo_access_token";
    public static final String WEIBO_EXPIRES_IN = "weibo_expires_in";
    /**
     * The key text is used as it stands; checkWeiboBind parses this entry as the epoch time in
     * milliseconds at which the token was saved.
     */
    public static final String WEIBO_ACCESS_CURR_TIME = "weibo_sccess_curr_time";

    public static final String QQ_ACCESS_TOKEN = "qq_access_token";
    public static final String QQ_EXPIRES_IN = "qq_expires_in";
    public static final String QQ_OPENID = "qq_openid";
    public static final String QQ_ACCESS_CURR_TIME = "qq_sccess_curr_time";

    public static final String IS_FIRST_LOGIN = "is_first_login";
    public static final String LAT = "lat";
    public static final String LNG = "lng";

    public static final String CUR_CITY = "cur_city";
    public static final String CHECK_UPDATE_TIME_KEY = "check_update_time_key";
    public static final String CHECK_UPDATE_TIME_KEY_ORDER = "check_update_time_key_order";
    private static final String PHONENUMBER = "phonenumber";
    private static final String PHOTO = "photo";
    public static final String NICKNAME = "nickname";
    public static final String MOBILE = "mobile";
    public static final String ARRIVE_TIME = "arrive_time";
    private static final String GROUP_ID = "groupid";
    private static final String ISGROUP = "isgroup";
    /**
     * These four keys are written to and read from the private file "locinfo" by setLocInfo and
     * getLocInfo, not the default preferences.
     */
    private static final String LOC_LAT = "loc_lat";
    private static final String LOC_LNG = "loc_lng";
    private static final String ADDR = "addr";
    private static final String SERVICEAGREEMENT_STATUS = "serviceagreement_status";
    private static final String SERVICEAGREEMENT_ID = "serviceagreement_id";
    private static final String SERVICEAGREEMENT_VERSION = "serviceagreement_version";
    private static final String CITY = "city";

    /**
     * Both are keys in the default preferences under which setObject stores a whole serialized
     * history list; the methods below with the same names use them.
     */
    public static final String getHistoryAddrList = "getHistoryAddrList";
    public static final String getHistoryContactsList = "getHistoryContactsList";


    /**
     * The user is written twice: serialized into the default preferences, and field by field into
     * the private file "customer". A null user or a blank id clears both the per-field file and
     * the serialized copy.
     */
    public static void setUserBean(Context context, User userBean) {
        // The per-field copy goes to the private file "customer", while the serialized copy is
        // stored under the key "customer" in the default preferences, a separate store despite the
        // shared name.
        SharedPreferences sp = context.getSharedPreferences("customer", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // Clearing removes every key in the per-field file, not just the id, so getUserBean
        // afterwards has nothing to fall back on.
        if (userBean == null || StringUtil.isBlank(userBean.getId())) {
            e.clear();
            e.commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove("customer").commit();
        } else {
            // The serialized copy is written in its own commit first; if serialization fails,
            // setObject catches the error and the per-field copy below is still written.
            setObject(context, "customer", userBean);
            // Blank fields are skipped rather than written, so a key set by an earlier call keeps
            // its old value; a stored email survives a later user whose email is blank, and the
            // fallback in getUserBean would return it.
            if (!StringUtil.isBlank(userBean.getAccept_wait()))
                e.putString("accept_wait", userBean.getAccept_wait());
            if (!StringUtil.isBlank(userBean.getAge()))
                e.putString("age", userBean.getAge());
            if (!StringUtil.isBlank(userBean.getAgreement()))
                e.putString("agreement", userBean.getAgreement());
            if (!StringUtil.isBlank(userBean.getAreaid()))
                e.putString("areaid", userBean.getAreaid());
            if (!StringUtil.isBlank(userBean.getBirthday()))
                e.putString("birthday", userBean.getBirthday());
            if (!StringUtil.isBlank(userBean.getBlacklist()))
                e.putString("blacklist", userBean.getBlacklist());
            if (!StringUtil.isBlank(userBean.getCarno()))
                e.putString("carno", userBean.getCarno());
            if (!StringUtil.isBlank(userBean.getCartype()))
                e.putString("cartype", userBean.getCartype());
            if (!StringUtil.isBlank(userBean.getCommon_place()))
                e.putString("common_place", userBean.getCommon_place());
            if (!StringUtil.isBlank(userBean.getContact()))
                e.putString("contact", userBean.getContact());
            if (!StringUtil.isBlank(userBean.getCustomer_source()))
                e.putString("customer_source", userBean.getCustomer_source());
            if (!StringUtil.isBlank(userBean.getCustomer_type()))
                e.putString("customer_type", userBean.getCustomer_type());
            if (!StringUtil.isBlank(userBean.getCustomername()))
                e.putString("customername", userBean.getCustomername());
            if (!StringUtil.isBlank(userBean.getEmail()))
                e.putString("email", userBean.getEmail());
            if (!StringUtil.isBlank(userBean.getGender()))
                e.putString("gender", userBean.getGender());
            if (!StringUtil.isBlank(userBean.getHeadphoto()))
                e.putString("headphoto", userBean.getHeadphoto());
            if (!StringUtil.isBlank(userBean.getId()))
                e.putString("id", userBean.getId());
            if (!StringUtil.isBlank(userBean.getLast_driving()))
                e.putString("last_driving", userBean.getLast_driving());
            if (!StringUtil.isBlank(userBean.getLast_time()))
                e.putString("last_time", userBean.getLast_time());
            if (!StringUtil.isBlank(userBean.getMobile()))
                e.putString("mobile", userBean.getMobile());
            if (!StringUtil.isBlank(userBean.getMoney()))
                e.putString("money", userBean.getMoney());
            if (!StringUtil.isBlank(userBean.getNickname()))
                e.putString("nickname", userBean.getNickname());
            if (!StringUtil.isBlank(userBean.getOpenid()))
                e.putString("openid", userBean.getOpenid());
            if (!StringUtil.isBlank(userBean.getPassword()))
                e.putString("password", userBean.getPassword());
            if (!StringUtil.isBlank(userBean.getPoints()))
                e.putString("points", userBean.getPoints());
            if (!StringUtil.isBlank(userBean.getProfession()))
                e.putString("profession", userBean.getProfession());
            if (!StringUtil.isBlank(userBean.getRealname()))
                e.putString("realname", userBean.getRealname());
            if (!StringUtil.isBlank(userBean.getReg_time()))
                e.putString("reg_time", userBean.getReg_time());
            if (!StringUtil.isBlank(userBean.getRegion()))
                e.putString("region", userBean.getRegion());
            if (!StringUtil.isBlank(userBean.getRemarks()))
                e.putString("remarks", userBean.getRemarks());
            if (!StringUtil.isBlank(userBean.getServiced_count()))
                e.putString("serviced_count", userBean.getServiced_count());
            if (!StringUtil.isBlank(userBean.getServiced_status()))
                e.putString("serviced_status", userBean.getServiced_status());
            if (!StringUtil.isBlank(userBean.getStatus()))
                e.putString("status", userBean.getStatus());
            if (!StringUtil.isBlank(userBean.getVisit()))
                e.putString("visit", userBean.getVisit());
            if (!StringUtil.isBlank(userBean.getVisit_count()))
                e.putString("visit_count", userBean.getVisit_count());
            if (!StringUtil.isBlank(userBean.getGroupid()))
                e.putString("groupid", userBean.getGroupid());
            if (!StringUtil.isBlank(userBean.getIsgroup()))
                e.putString("isgroup", userBean.getIsgroup());
            if (!StringUtil.isBlank(userBean.getToken()))
                e.putString("token", userBean.getToken());
            if (!StringUtil.isBlank(userBean.getServiceagreement_status()))
                e.putString("serviceagreement_status", userBean.getServiceagreement_status());
            if (!StringUtil.isBlank(userBean.getServiceagreement_id()))
                e.putString("serviceagreement_id", userBean.getServiceagreement_id());
            if (!StringUtil.isBlank(userBean.getServiceagreement_version()))
                e.putString("serviceagreement_version", userBean.getServiceagreement_version());
            // One commit writes all per-field keys together; the id key is among them, and
            // getUserBean checks it to decide whether this copy can be used.
            e.commit();
        }
    }

    /**
     * Returns the serialized copy when it has a non-blank id; otherwise rebuilds the user from the
     * per-field file if that file holds a non-blank id, and otherwise returns a fresh empty User.
     * The result is never null.
     */
    public static User getUserBean(Context context) {
        SharedPreferences sp = context.getSharedPreferences("customer", Context.MODE_PRIVATE);
        // A stream or class error inside getObject yields null here and falls through to the
        // per-field file.
        User user = getObject(context, "customer", User.class);
        if (null == user || StringUtil.isBlank(user.getId())) {
            user = new User();
            // Fields missing from the file come back as empty strings, not null.
            if (!StringUtil.isBlank(sp.getString("id", ""))) {
                user.setAccept_wait(sp.getString("accept_wait", ""));
                user.setAge(sp.getString("age", ""));
                user.setAgreement(sp.getString("agreement", ""));
                user.setAreaid(sp.getString("areaid", ""));
                user.setBirthday(sp.getString("birthday", ""));
                user.setBlacklist(sp.getString("blacklist", ""));
                user.setCarno(sp.getString("carno", ""));
                user.setCartype(sp.getString("cartype", ""));
                user.setCommon_place(sp.getString("common_place", ""));
                user.setContact(sp.getString("contact", ""));
                user.setCustomer_source(sp.getString("customer_source", ""));
                user.setCustomer_type(sp.getString("customer_type", ""));
                user.setCustomername(sp.getString("customername", ""));
                user.setEmail(sp.getString("email", ""));
                user.setGender(sp.getString("gender", ""));
                user.setHeadphoto(sp.getString("headphoto", ""));
                user.setId(sp.getString("id", ""));
                user.setLast_driving(sp.getString("last_driving", ""));
                user.setLast_time(sp.getString("last_time", ""));
                user.setMobile(sp.getString("mobile", ""));
                user.setMoney(sp.getString("money", ""));
                user.setNickname(sp.getString("nickname", ""));
                user.setOpenid(sp.getString("openid", ""));
                user.setPassword(sp.getString("password", ""));
                user.setPoints(sp.getString("points", ""));
                user.setProfession(sp.getString("profession", ""));
                user.setRealname(sp.getString("realname", ""));
                user.setReg_time(sp.getString("reg_time", ""));
                user.setRegion(sp.getString("region", ""));
                user.setRemarks(sp.getString("remarks", ""));
                user.setServiced_count(sp.getString("serviced_count", ""));
                user.setServiced_status(sp.getString("serviced_status", ""));
                user.setStatus(sp.getString("status", ""));
                user.setVisit(sp.getString("visit", ""));
                user.setVisit_count(sp.getString("visit_count", ""));
                user.setGroupid(sp.getString("groupid", ""));
                user.setIsgroup(sp.getString("isgroup", ""));
                user.setToken(sp.getString("token", ""));
                user.setServiceagreement_status(sp.getString("serviceagreement_status", ""));
                user.setServiceagreement_id(sp.getString("serviceagreement_id", ""));
                user.setServiceagreement_version(sp.getString("serviceagreement_version", ""));
            }
        }
        return user;
    }

    /**
     * Logs the user out without wiping the per-field file: the serialized copy is removed and only
     * id is blanked, so getUserBean takes its empty-User branch and checkLogin returns false,
     * while the other per-field keys stay on disk.
     */
    public static void clearUserBean(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().remove("customer").commit();

        SharedPreferences sPreferences = context.getSharedPreferences("customer", Context.MODE_PRIVATE);
        sPreferences.edit().putString("id", "").commit();

    }

    /**
     * Returns true until setFistLogined has run once, because an absent key falls back to true.
     */
    public static boolean isFistLogin(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(IS_FIRST_LOGIN, true);

    }

    public static void setFistLogined(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(IS_FIRST_LOGIN, false);
        e.commit();
    }

    /**
     * Returns 0 when no longitude was saved, which callers cannot tell apart from a saved 0.
     */
    public static float getLng(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        float defaultValue = 0;
        return sp.getFloat(LNG, defaultValue);

    }

    /**
     * Stored as a float, so the coordinate keeps only about seven significant digits.
     */
    public static void setLng(Context context, float status) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit().putFloat(LNG, status);
        e.commit();
    }

    public static float getLat(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        float defaultValue = 0;
        return sp.getFloat(LAT, defaultValue);

    }

    public static void setLat(Context context, float status) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit().putFloat(LAT, status);
        e.commit();
    }

    public void setLoginBean(Context context, User userBean) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.commit();
    }

    public User getLoginBean(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String driverId = sp.getString(DRIVERID, null);
        String account = sp.getString(ACCOUNT, null);
        String passWord = sp.getString(PASSWORD, "");
        String time = sp.getString(TIME_STRING, null);
        String driver_no = sp.getString(DRIVER_NUMBER_STRING, null);
        String driver_status = sp.getString(WORK_STATUS, null);
        String driver_name = sp.getString(DRIVER_NAME_STRING, null);

        String rank = sp.getString(DRIVER_RANK_STRING, null);
        String money = sp.getString(MONEY, null);
        String phonenumber = sp.getString(PHONENUMBER, null);
        String photo = sp.getString(PHOTO, null);
        String empty_other_time = sp.getString(ARRIVE_TIME, null);
        String GroupId = sp.getString(GROUP_ID, null);
        String isGroup = sp.getString(ISGROUP, null);

        return null;
    }

    /**
     * Logged in means getUserBean yields a non-blank id from either the serialized or the
     * per-field copy.
     */
    public static boolean checkLogin(Context context) {
        User userBean = getUserBean(context);
        return null == userBean ? false : !StringUtil.isBlank(userBean.getId());
    }

    /**
     * @description 获取司机等待时间
     */
    public static String getDriverTime(Context context) {
        // Falls back to "00:00:00" when nothing was saved; setDriverTime stores whatever string it
        // is given without checking its format.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultValue = "00:00:00";
        return sp.getString(DRIVERWAITTIME, defaultValue);
    }

    public static void setDriverTime(Context context, String status) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit().putString(DRIVERWAITTIME, status);
        e.commit();
    }

    public static long getUpdateIntervalOrder(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Milliseconds: 30 * 1000 = 30000 when no interval was saved.
        long defaultValue = 30 * 1000L;
        Long updateInterval = sp.getLong(CHECK_UPDATE_TIME_KEY_ORDER, defaultValue);
        return updateInterval;
    }


    /**
     * Falls back to the current day when no update time is stored.
     */
    public static String getDriverUpdateTime(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new Date());
        // substring(0, 11) keeps the first eleven characters of the "yyyy-MM-dd HH:mm:ss" output,
        // the ten-character date plus the space after it, and drops the clock time.
        date = date.substring(0, 11);
        String defaultValue = date;
        return sp.getString(UPDATETIME, defaultValue);
    }

    public static void setDriverUpdateTime(Context context, String status) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit().putString(UPDATETIME, status);
        e.commit();
    }

    public static void setCurCity(Context ctx, String cur_city) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor e = sp.edit().putString(CUR_CITY, cur_city);
        e.commit();
    }

    /**
     * Empty string, not null, when no city was saved.
     */
    public static String getCurCity(Context ctx) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        String defaultValue = "";
        return sp.getString(CUR_CITY, defaultValue);
    }


    /**
     * Writes all eight fields in one commit; locInfo must not be null. Passing null to putString
     * removes that key, so a null field reads back as "" from getLocInfo.
     */
    public static void setLocInfo(Context context, LocInfo locInfo) {
        SharedPreferences sp = context.getSharedPreferences("locinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(LOC_LAT, locInfo.lat);
        e.putString(LOC_LNG, locInfo.lon);
        e.putString(ADDR, locInfo.addr);
        e.putString(CITY, locInfo.city);
        e.putString("streetnumber", locInfo.streetnumber);
        e.putString("street", locInfo.street);
        e.putString("describe", locInfo.describe);
        e.putString("poi", locInfo.poi);
        e.commit();
    }


    /**
     * Every stored field is a string that comes back as "" when absent, so a LocInfo is returned
     * even if setLocInfo never ran; fields not stored here, such as count, servicetype and
     * isHistory, keep LocInfo's own defaults.
     */
    public static LocInfo getLocInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("locinfo", Context.MODE_PRIVATE);
        LocInfo locInfo = new LocInfo();
        locInfo.lat = sp.getString(LOC_LAT, "");
        locInfo.lon = sp.getString(LOC_LNG, "");
        locInfo.addr = sp.getString(ADDR, "");
        locInfo.city = sp.getString(CITY, "");
        locInfo.street = sp.getString("street", "");
        locInfo.streetnumber = sp.getString("streetnumber", "");
        locInfo.describe = sp.getString("describe", "");
        locInfo.poi = sp.getString("poi", "");
        return locInfo;
    }

    /**
     * All four values go into the default preferences in one commit; expires_in and
     * access_curr_time must be decimal strings because checkWeiboBind parses them with
     * Long.parseLong.
     */
    public static void setWeiboInfo(Context context, String sina_uid, String access_token, String expires_in, String access_curr_time) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.putString(SINA_UID, sina_uid);
        e.putString(WEIBO_ACCESS_TOKEN, access_token);
        e.putString(WEIBO_EXPIRES_IN, expires_in);
        e.putString(WEIBO_ACCESS_CURR_TIME, access_curr_time);
        e.commit();
    }

    //清空微博绑定
    public static void clearWeiboBind(Context context) {

        // Removing the token and expiry is enough to make checkWeiboBind return false; the uid and
        // saved time stay stored.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit()
                .remove(WEIBO_ACCESS_TOKEN)
                .remove(WEIBO_EXPIRES_IN)
                .commit();

    }

    /**
     * null, not an empty string, when no token is stored; checkWeiboBind relies on that null.
     */
    public static String getWeiboAccessToken(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String access_token = sp.getString(WEIBO_ACCESS_TOKEN, null);
        return access_token;
    }

    public static String getWeiboExpiresIn(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String expires_in = sp.getString(WEIBO_EXPIRES_IN, null);
        return expires_in;
    }

    public static String getWeiboAccessCurrTime(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String sccess_curr_time = sp.getString(WEIBO_ACCESS_CURR_TIME, null);
        return sccess_curr_time;
    }

    /**
     * Bound means all three values exist and the token's age in whole seconds has not passed
     * expires_in. Example: saved at 1,000,000 ms and checked at 4,600,500 ms, the age is 3,600,500
     * / 1000 = 3600 s, so expires_in "3600" gives true and "3599" gives false.
     */
    public static boolean checkWeiboBind(Context context) {
        boolean result = false;
        String WeiboAccessToken = SharedPrefUtil.getWeiboAccessToken(context);
        String WeiboExpiresIn = SharedPrefUtil.getWeiboExpiresIn(context);
        String weiboAccessCurrTime = SharedPrefUtil.getWeiboAccessCurrTime(context);
        if (WeiboAccessToken != null && WeiboExpiresIn != null && weiboAccessCurrTime != null) {
            long currTime = System.currentTimeMillis();
            // Long.parseLong throws NumberFormatException on a non-numeric stored value; nothing
            // here catches it, so it reaches the caller.
            long accessCurrTime = Long.parseLong(weiboAccessCurrTime);
            long expiresIn = Long.parseLong(WeiboExpiresIn);
            // Integer division truncates the age, so a token still counts as valid for up to 999
            // ms past its last second.
            if ((currTime - accessCurrTime) / 1000 <= expiresIn) {
                result = true;
            }
        }
        return result;
    }

    //Qq登录信息存储与获取
    public static void setQQInfo(Context context, String access_token, String expires_in, String openid, String access_curr_time) {
        // Same layout as setWeiboInfo plus the openid; clearQQBind removes all four keys again.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.putString(QQ_ACCESS_TOKEN, access_token);
        e.putString(QQ_EXPIRES_IN, expires_in);
        e.putString(QQ_OPENID, openid);
        e.putString(QQ_ACCESS_CURR_TIME, access_curr_time);
        e.commit();
    }

    public static String getQQAccessToken(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String access_token = sp.getString(QQ_ACCESS_TOKEN, null);
        return access_token;
    }

    public static String getQQExpiresIn(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String expires_in = sp.getString(QQ_EXPIRES_IN, null);
        return expires_in;
    }

    /**
     * null when no openid was stored.
     */
    public static String getQQOpenid(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String openid = sp.getString(QQ_OPENID, null);
        return openid;
    }

    public static String getQQAccessCurrTime(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String sccess_curr_time = sp.getString(QQ_ACCESS_CURR_TIME, null);
        return sccess_curr_time;
    }

    public static void clearQQBind(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit()
                .remove(QQ_ACCESS_TOKEN)
                .remove(QQ_EXPIRES_IN)
                .remove(QQ_OPENID)
                .remove(QQ_ACCESS_CURR_TIME)
                .commit();
    }

    /**
     * Same rule and arithmetic as checkWeiboBind; the openid is not consulted, only the token,
     * expiry and saved time. A saved time later than the current clock gives a negative age and so
     * counts as bound.
     */
    public static boolean checkQQBind(Context context) {
        boolean result = false;
        String qqAccessToken = SharedPrefUtil.getQQAccessToken(context);
        String qqExpiresIn = SharedPrefUtil.getQQExpiresIn(context);
        String qqAccessCurrTime = SharedPrefUtil.getQQAccessCurrTime(context);
        if (qqAccessToken != null && qqExpiresIn != null && qqAccessCurrTime != null) {
            long currTime = System.currentTimeMillis();
            long accessCurrTime = Long.parseLong(qqAccessCurrTime);
            long expiresIn = Long.parseLong(qqExpiresIn);
            if ((currTime - accessCurrTime) / 1000 <= expiresIn) {
                result = true;
            }
        }
        return result;
    }

    public static long getUpdateInterval(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // 5 * 60 * 1000 = 300000 ms when no interval was saved.
        long defaultValue = 5 * 60 * 1000L;
        Long updateInterval = sp.getLong(CHECK_UPDATE_TIME_KEY, defaultValue); //5 mins default
        return updateInterval;
    }


    /**
     * Reads the stored address history, keeps only entries for servicetype when one is given,
     * sorts them by count with the highest first and returns at most the first 15. A blank
     * servicetype skips filtering. Returns null if nothing was ever stored and an empty list if
     * nothing matched.
     */
    public static List<LocInfo> getHistoryAddrList(Context context, String servicetype) {
        List<LocInfo> l = new ArrayList<LocInfo>();
        // The ArrayList created above is replaced by the stored list, or by null when the key is
        // absent. The cast to List is unchecked, so elements are cast to LocInfo only as they are
        // used.
        l = SharedPrefUtil.getObject(context, getHistoryAddrList, List.class);
        if (l != null && l.size() >0 && !StringUtil.isBlank(servicetype)){
            List<LocInfo> ll = new ArrayList<LocInfo>();
            for (LocInfo locInfo : l) {
                // Matching uses exact string equality, and each match is also flagged isHistory.
                if (locInfo.servicetype.equals(servicetype)){
                    locInfo.isHistory = true;
                    ll.add(locInfo);
                }
            }
            l = ll;
        }

        if (l != null && l.size() > 0) {
            // Sorting happens in place; with a blank servicetype it reorders the deserialized list
            // itself, which is not written back.
            Collections.sort(l, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    LocInfo e1 = (LocInfo) o1;
                    LocInfo e2 = (LocInfo) o2;
                    // Comparing e2 against e1 gives descending counts: counts 3, 7, 5 become 7, 5,
                    // 3. Equal counts keep their stored order, since Collections.sort is stable.
                    return new Integer(e2.count).compareTo(new Integer(e1.count));
                }
            });
        }

        // size ends up as the smaller of the list size and 15: 20 entries give 15, 6 give 6, and
        // an empty or null list gives 0.
        int size=0;
        List<LocInfo> temp = new ArrayList<LocInfo>();
        if (l != null && l.size() > 0) {
            if (l.size() > 15) {
                size = 15;
            } else {
                size = l.size();
            }
        }else{
            temp = l;
        }

        // With size 0, temp is replaced by l itself, so an empty result is that same list object
        // and null stays null.
        if (size > 0) {
            // Copies the top entries into temp and flags each isHistory, which also covers the
            // unfiltered path where the loop above set no flag.
            for (int i = 0; i < 15 && i < size; i++) {
                LocInfo li = l.get(i);
                li.isHistory = true;
                temp.add(li);
            }
        }else{
            temp = l;
        }

        return temp;
    }

    /**
     * Records one use of an address: an entry with the same addr is replaced in place by locInfo
     * with its count raised by one, otherwise locInfo is appended with the count it carries. The
     * whole list, without the 15-entry cap that applies on reading, is serialized back and
     * returned.
     */
    public static List<LocInfo> setHistoryAddrList(Context context, LocInfo locInfo) {
        List<LocInfo> l = SharedPrefUtil.getObject(context, getHistoryAddrList, List.class);
        if (l != null) {
            boolean add = true;
            for (int i = 0; i < l.size(); i++) {
                LocInfo locInfo2 = l.get(i);
                // Addresses match by exact string equality, and the break means only the first
                // match is updated.
                if (locInfo2.addr.equals(locInfo.addr)) {
                    add = false;
                    // Keeps the earlier contact when the new entry has none or one with a blank
                    // mobile, so a later use without contact details does not drop them.
                    if (locInfo.contacts==null || StringUtil.isBlank(locInfo.contacts.getMobile())){
                        locInfo.contacts = locInfo2.contacts;
                    }
                    // Example: a stored count of 2 becomes 3 on the new object; apart from
                    // contacts and count, nothing from locInfo2 is carried over.
                    locInfo.count = locInfo2.count + 1;
                    l.set(i, locInfo);
                    break;
                }
            }
            if (add)
                l.add(locInfo);
        } else {
            // First use ever: the list starts with this single entry, keeping whatever count the
            // caller set.
            l = new ArrayList<LocInfo>();
            l.add(locInfo);
        }
        // If serialization fails, the stored history is unchanged but the returned list still
        // contains the update.
        SharedPrefUtil.setObject(context, getHistoryAddrList, l);
        return l;
    }

    /**
     * Same steps as getHistoryAddrList, applied to contacts: filter by servicetype when given,
     * sort by count highest first, return at most 15, or null if nothing was stored. Unlike the
     * address version, no flag is set on the entries.
     */
    public static List<ContactsBean> getHistoryContactsList(Context context ,String servicetype){
        List<ContactsBean> l = new ArrayList<ContactsBean>();
        l = SharedPrefUtil.getObject(context, getHistoryContactsList, List.class);

        if (l != null && l.size() >0 && !StringUtil.isBlank(servicetype)){
            List<ContactsBean> ll = new ArrayList<ContactsBean>();
            for (ContactsBean contactsBean : l) {
                if (contactsBean.getServicetype().equals(servicetype)){
                    ll.add(contactsBean);
                }
            }
            l = ll;
        }

        if (l != null && l.size() > 0) {
            Collections.sort(l, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    ContactsBean e1 = (ContactsBean) o1;
                    ContactsBean e2 = (ContactsBean) o2;
                    // e2 before e1 gives descending counts, as in the address history.
                    return new Integer(e2.getCount()).compareTo(new Integer(e1.getCount()));
                }
            });
        }

        int size=0;
        List<ContactsBean> temp = new ArrayList<ContactsBean>();
        if (l != null && l.size() > 0) {
            if (l.size() > 15) {
                size = 15;
            } else {
                size = l.size();
            }
        }else{
            temp = l;
        }

        if (size > 0) {
            // Bounded by both the list size and 15, which together equal size.
            for (int i = 0; i < l.size()&&i<15; i++) {
                ContactsBean li = l.get(i);
                temp.add(li);
            }
        }else{
            temp = l;
        }
        return temp;
    }



    /**
     * Contacts are keyed by mobile: a stored contact with the same mobile is replaced in place by
     * contactsBean with its count plus one, so 4 becomes 5; any other contact is appended. All
     * entries are saved back without a cap, and the list is returned.
     */
    public static List<ContactsBean> setHistoryContactsList(Context context, ContactsBean contactsBean) {
        List<ContactsBean> l = SharedPrefUtil.getObject(context, getHistoryContactsList, List.class);
        if (l != null) {
            boolean add = true;
            for (int i = 0; i < l.size(); i++) {
                ContactsBean contactsBean2 = l.get(i);
                // equals is called on the stored entry's mobile, and the break means only the
                // first equal mobile is updated.
                if (contactsBean2.getMobile().equals(contactsBean.getMobile())) {
                    add = false;
                    contactsBean.setCount(contactsBean2.getCount() + 1);
                    l.set(i, contactsBean);
                    break;
                }
            }
            if (add)
                l.add(contactsBean);
        } else {
            l = new ArrayList<ContactsBean>();
            l.add(contactsBean);
        }
        SharedPrefUtil.setObject(context, getHistoryContactsList, l);
        return l;
    }


    /**
     * 将对象序列化后以base64字符串保存
     */
    public static void setObject(Context context,String key,Object object){

        // Always writes to the default preferences, so a key used here must differ from every
        // plain key stored in that same file.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        //创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //创建对象输出流，并封装字节流
        ObjectOutputStream out = null;
        try {
            // The object and everything it references must be Serializable; otherwise writeObject
            // throws NotSerializableException, which is caught below as an IOException, and
            // nothing is stored.
            out = new ObjectOutputStream(baos);
            //将对象写入字节流
            out.writeObject(object);
            //将字节流编码成base64的字符窜
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, objectVal);
            // commit is reached only when serialization succeeded, so a failure leaves any earlier
            // value under the key as it was.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if(baos!=null){
                    baos.close();
                }
                if(out!=null){
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reverses setObject: reads the Base64 string, decodes it and deserializes the bytes. Returns
     * null when the key is absent or reading fails with one of the caught stream or class errors.
     * clazz is used only to infer T and the cast is unchecked, so a stored object of another type
     * shows up only where the caller uses it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        T t = null;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp.contains(key)) {
            String objectVal = sp.getString(key, null);
            // Android's Base64.decode throws IllegalArgumentException on malformed input, which is
            // not among the exceptions caught below.
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // The object's class comes from the stream itself; if that class cannot be found,
                // ClassNotFoundException is caught and t stays null.
                t = (T) ois.readObject();
            }catch (StreamCorruptedException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }catch(ClassNotFoundException cnfe){
                cnfe.printStackTrace();
            }finally {
                try {
                    if(bais!=null){
                        bais.close();
                    }
                    if(ois!=null){
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return t;

    }
}
