/*
 * Static helpers that read from the application instance, so they work before any Activity exists
 * but need ParkApplication to be created. The two version getters share getPackageInfo. They fall
 * back to BuildConfig when it fails or gives an empty value.
 */
package com.privinor.park.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.privinor.park.BuildConfig;
import com.privinor.park.base.ParkApplication;

/**
 * App version, device id and dp conversion. Versions come from the PackageManager, or from
 * BuildConfig when it cannot answer.
 */
public class AppInfo {

    /**
     * Any failure, including a null application instance, ends in the catch and returns null,
     * which the callers treat as no answer.
     */
    private static PackageInfo getPackageInfo() {
        try {
            Context context = ParkApplication.getInstance();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // A null versionName also falls back to BuildConfig.
        return info != null && info.versionName != null ? info.versionName : BuildConfig.VERSION_NAME;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // A code of 0 or less counts as no answer and falls back to BuildConfig.
        return info != null && info.versionCode > 0 ? info.versionCode : BuildConfig.VERSION_CODE;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The setting can be absent, and null is then turned into an empty string.
        return id != null ? id : "";
    }

    public static int dpToPx(float dp) {
        float density = ParkApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5, where plain truncation would give 4.
        return (int) (dp * density + 0.5F);
    }
}
