/*
 * Application subclass that, at process start, installs crash handling, Bugly and JPush
 * notifications, sets SmartRefreshLayout and Glide defaults, builds the single Retrofit API
 * service, and restores the saved session into static fields. Other code reads uid, houseCode,
 * zoneId and status straight from these statics, and AppConfig.saveUser and saveZone keep them
 * current. isLoggedIn is simply uid > 0. getApiService, getInstance and getAppContext return null
 * until onCreate has run. The save helpers each open an editor, put one value and apply it.
 */
package com.privinor.park;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.privinor.park.api.ParkApiService;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.bean.Count;
import com.privinor.park.util.AppInfo;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.GlideUtil;
import com.privinor.park.util.Logger;

import java.io.File;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AppContext extends ParkApplication {
    public static final int PAGE_SIZE = 20;
    public static final boolean IS_DEBUG = false;
    public static Count count = new Count();
    /**
     * onCreate loads this from preferences and AppConfig.saveUser overwrites it; it stays 0 until
     * a user is stored, which is what isLoggedIn tests.
     */
    public static int uid;
    public static int houseCode;
    public static int zoneId;
    public static int status;
    /**
     * These are filled in onCreate and stay empty strings until then.
     */
    public static String appVersion = "";
    public static String mobileModel = "";
    public static String mobileOsVersion = "";
    public static int tagSequence = 1;

    private static ParkApiService apiService;
    private static AppContext instance;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // The creators are registered in a static block when this class loads, before any
                // layout exists; this method runs each time a SmartRefreshLayout needs a default
                // header.
                layout.setPrimaryColorsId(R.color.gray_divider, R.color.textColor);//全局设置（主题颜色,文字颜色）
                return new com.scwang.smart.refresh.header.ClassicsHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Every default footer gets a 20.0 drawable size.
                return new com.scwang.smart.refresh.footer.ClassicsFooter(context).setDrawableSize(20.0F);
            }
        });
    }

    /**
     * This is null until onCreate has built the service.
     */
    public static ParkApiService getApiService() {
        return apiService;
    }

    public static AppContext getAppContext() {
        return instance;
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * apply makes the value visible to readers of the same preferences right away and writes it to
     * disk in the background.
     */
    public static void saveInt(String key, int value) {
        SharedPreferences.Editor edit = getDefaultPrefs().edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor edit = getDefaultPrefs().edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * The value is a boxed Long, so passing null throws NullPointerException when it is unboxed.
     */
    public static void saveLong(String key, Long value) {
        SharedPreferences.Editor edit = getDefaultPrefs().edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = getDefaultPrefs().edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static Gson newGson() {
        return new GsonBuilder()
                .create();
    }

    @Override
    public void onCreate() {
        // The crash handler is installed first so that exceptions in the rest of this setup reach
        // it.
        CrashHandler.getInstance().init(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        super.onCreate();
        // instance is set only after super.onCreate returns, so code running inside super.onCreate
        // still sees null.
        instance = this;

        // 初始化 JPush
        JPushInterface.init(this);
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.jpush_notification_icon;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        JPushInterface.setDefaultPushNotificationBuilder(builder);

        appVersion = AppInfo.getVersionName(); // sent as wl_version
        mobileModel = Build.MODEL; // sent as mobileModel
        mobileOsVersion = Build.VERSION.RELEASE; // sent as mobileOsVersion

        // Restores the session saved by AppConfig.saveUser and saveZone; zero values mean nothing
        // was stored.
        uid = ParkApplication.getIntPref(AppConfig.UID);
        houseCode = ParkApplication.getIntPref(AppConfig.HOUSE_CODE);
        zoneId = ParkApplication.getIntPref(AppConfig.ZONE_ID);
        status = ParkApplication.getIntPref(AppConfig.STATUS);
        (GlideUtil.requestOptions = new com.bumptech.glide.request.RequestOptions()).diskCacheStrategy(DiskCacheStrategy.ALL);

        // Built once, with the baseUrl in effect at this moment; the scalars converter turns
        // response bodies into plain strings or primitives instead of parsed objects.
        apiService = new Retrofit.Builder()
                .baseUrl(AppConfig.baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build().create(ParkApiService.class);

        // The result of mkdirs is ignored, so a failure to create the folder is not reported here.
        File root = new File(AppConfig.ROOT_DIR);
        if (!root.exists()) {
            //noinspection ResultOfMethodCallIgnored
            root.mkdirs();
        }

        CommonUtils.colorNeutral = CommonUtils.getColor(this, R.color.textColor);
        CommonUtils.colorError = CommonUtils.getColor(this, R.color.infoTextColor);
        CommonUtils.colorPending = CommonUtils.getColor(this, R.color.red_l);
        CommonUtils.colorSuccess = CommonUtils.getColor(this, R.color.colorPrimary);

        //适配 android P
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Since Android P, processes cannot share a WebView data directory, so every process
            // other than the main one, whose name equals APPLICATION_ID, gets a suffix named after
            // its process.
            String processName = getProcessName(this);
            if (!BuildConfig.APPLICATION_ID.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        Logger.enabled = false;
    }

    //获取进程 名字
    public String getProcessName(Context cxt) {
        // Finds this process by pid among the running app processes; returns null when cxt is null
        // or no entry matches.
        if (cxt == null) {
            return null;
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public boolean isLoggedIn() {
        return uid > 0;
    }
}
