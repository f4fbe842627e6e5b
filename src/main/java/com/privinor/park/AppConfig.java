/*
 * Holds the server URLs, preference key names and storage paths, plus static helpers that write
 * the logged-in user, the chosen zone and the avatar into the default shared preferences. As they
 * write, the helpers also copy uid, houseCode, zoneId and status into AppContext's static fields,
 * so in-memory state matches what AppContext.onCreate reloads on the next start. Reads go through
 * ParkApplication's pref getters. The singleton instance exists only to run initScreenSize with
 * the Activity that first requested it.
 */
package com.privinor.park;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.privinor.park.base.ParkApplication;
import com.privinor.park.bean.User;
import com.privinor.park.util.DateUtil;

import java.io.File;

public class AppConfig {

    /**
     * Created lazily by getInstance, and it keeps only the first caller's context.
     */
    private static AppConfig instance;

    /**
     * AppContext.onCreate reads this value once to build the Retrofit service, so changing it
     * later does not redirect that service.
     */
    public static String baseUrl = "http://wuyeapi.community.example/api/";
    public static String oaUrl = "http://oaapi.community.example/oa/";
    public static final String shopUrl = "http://shopapi.community.example/api/";
    public static String imageUrlFormat = "http://img.community.example/%s";
    public static final String ZONE_NAME = "zone_name";
    public static final String CITY = "city";
    public static final String NICK = "nick";
    public static final String SIGNATURE = "signature";
    public static final String LAST_FOLDER = "last_folder";
    public static final String FEED_MAX = "feed_max";
    public static final String LNG = "LNG";
    public static final String LAT = "LAT";
    public static final String SHOP = "shop";
    public static final String IS_OPEN_ZX = "isOpenZx";
    public static final String IS_OPEN_DK = "isOpenDk";
    public static final String CNO = "cno";

    /**
     * Both paths are built once, when the class loads, from the external storage root;
     * AppContext.onCreate creates ROOT_DIR if it is missing.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator
            + "ParkData" + File.separator;
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + File.separator
            + "ParkData" + File.separator + "download" + File.separator;
    /**
     * This is the prefix that getAvatarPath strips from stored avatar URLs.
     */
    private static String imageHost = "http://img.community.example/";
    public final static String IS_FIRST_YS = "IsFirstYs";
    private final static String IS_FIRST_LAUNCH = "IsFirstLaunch";
    public final static String MOBILE = "mobile";
    public final static String PASSWORD = "password";
    public final static String USER_AVATAR = "user_avatar";
    public final static String ANDROID_WIDTH = "android_width";
    public final static String ANDROID_HEIGHT = "android_height";
    public final static String UID = "uid";
    public final static String NAME = "name";
    public static final String HOUSE_CODE = "house_code";
    public final static String ONLINE = "online";
    public final static String OFFLINE = "offline";
    public final static String STATUS = "status";
    public final static String SEX = "sex";
    public final static String ADDRESS = "address";
    public final static String HOUSE_CODE_NAME = "houseCodeName";
    public final static String TYPE = "type";
    public final static String RELATIONSHIP = "relationship";
    /**
     * This is the same key string as HOUSE_CODE, so both constants name one preference; saveZone
     * and saveUser write through this constant while AppContext.onCreate reads through HOUSE_CODE.
     */
    public static final String HOUSE_CODE_KEY = "house_code";
    public static final String ZONE_ID = "zone_id";

    /**
     * Set only on the call that creates the singleton; initScreenSize casts it to Activity.
     */
    private Context context;

    // 获取字符串类型的pref
    public static String getPref(String key) {
        // A missing key comes back as the empty string rather than null.
        return ParkApplication.getStringPref(key, "");
    }

    /**
     * Later calls return the existing instance and ignore ctx, so the stored context is whichever
     * was passed first.
     */
    public static AppConfig getInstance(Context ctx) {
        if (instance == null) {
            instance = new AppConfig();
            instance.context = ctx;
        }
        return instance;
    }

    public static String getUserAvatar() {
        return ParkApplication.getStringPref(USER_AVATAR, "");
    }

    public static String getAvatarPath() {
        String headImg = getUserAvatar();
        if (!DateUtil.isBlank(headImg)) {
            // Removes every occurrence of imageHost and leaves the relative path, so imageHost +
            // "user/7.png" becomes "user/7.png".
            return headImg.replace(imageHost, "");
        } else
            return "";
    }

    public static int getHouseCode() {
        return ParkApplication.getIntPref(HOUSE_CODE_KEY);
    }

    /**
     * Writes the chosen zone and sets AppContext.houseCode at once, because apply stores the
     * preference asynchronously; ZONE_ID is taken from the static field rather than from a
     * parameter.
     */
    public static void saveZone(String zoneName, String address, int houseCode) {
        try {
            SharedPreferences.Editor edit = ParkApplication.getDefaultPrefs().edit();
            edit.putString(ZONE_NAME, zoneName);
            edit.putString(ADDRESS, address);
            edit.putInt(HOUSE_CODE_KEY, houseCode);
            edit.putInt(ZONE_ID, AppContext.zoneId); // the caller sets AppContext.zoneId first
            AppContext.houseCode = houseCode;
            edit.apply();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the login result field by field and mirrors uid, houseCode, zoneId and status into
     * AppContext; a null user fails with NullPointerException on the first getter.
     */
    public static void saveUser(User user, String password) {
        SharedPreferences.Editor edit = ParkApplication.getDefaultPrefs().edit();
        edit.putInt(UID, user.getId());
        edit.putString(NAME, user.getName());
        edit.putString(NICK, user.getNick());
        edit.putString(SIGNATURE, user.getSignature());
        edit.putInt(SEX, user.getSex());
        // saveZone also writes ADDRESS, so whichever of the two runs last wins.
        edit.putString(ADDRESS, user.getAddress());
        edit.putString(HOUSE_CODE_NAME, user.getHouseCodeName());
        edit.putString(MOBILE, user.getMobile());
        // With a null password, any stored password stays untouched, so a profile refresh can call
        // this without one.
        if (password != null) {
            edit.putString(PASSWORD, password);
        }
        edit.putInt(HOUSE_CODE_KEY, user.getHouse_code());
        AppContext.houseCode = user.getHouse_code();
        edit.putInt(ZONE_ID, user.getZone_id());
        AppContext.zoneId = user.getZone_id();
        edit.putString(ZONE_NAME, user.getZ_name());
        edit.putString(CITY, user.getCityName());
        edit.putInt(STATUS, user.getCa_status());
        AppContext.status = user.getCa_status();
        edit.putInt(TYPE, user.getType());
        AppContext.uid = user.getId();
        edit.putString(RELATIONSHIP, user.getRelationship());
        edit.putString(ONLINE, user.getOnline());
        edit.putString(OFFLINE, user.getOffline());
        edit.putBoolean(IS_OPEN_ZX,user.isOpenZx());
        edit.putString(CNO, user.getCno());
        edit.apply();
    }

    /**
     * saveUser never writes USER_AVATAR, so the avatar is saved only here.
     */
    public static void saveAvatar(String avatar) {
        SharedPreferences.Editor edit = ParkApplication.getDefaultPrefs().edit();
        edit.putString(USER_AVATAR, avatar);
        edit.apply();
    }

    /* 保存屏幕长宽 */
    void initScreenSize() {
        // The flag defaults to true and is cleared after the metrics are stored, so the width and
        // height are captured on the first launch only.
        boolean isFirst = ParkApplication.getBooleanPref(IS_FIRST_LAUNCH, true);
        if (isFirst) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            AppContext.saveInt(ANDROID_WIDTH, dm.widthPixels);
            AppContext.saveInt(ANDROID_HEIGHT, dm.heightPixels);
            AppContext.saveBoolean(IS_FIRST_LAUNCH, false);
        }
    }
}
