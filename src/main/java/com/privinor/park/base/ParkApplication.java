/*
 * Registers the application as a process-wide singleton and offers static helpers for shared
 * preferences and custom toasts. Every helper reaches the context through getInstance, so they
 * depend on onCreate having run. The typed getters read the file named by PREF_NAME, while
 * getPrefs and hasPref accept any file name. All toast overloads end in showToast, which inflates
 * view_toast, fills in the text and an optional icon, and drops quick repeats of the same text.
 */
package com.privinor.park.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privinor.park.R;

public class ParkApplication extends Application {
    /**
     * Assigned in onCreate; until then getInstance returns null and every helper fails.
     */
    private static ParkApplication instance;
    private static String PREF_NAME = "park_pref";
    private static String REFRESH_TIME_PREF_NAME = "park_last_refresh_time_pref";

    private static String lastToastText = "";
    private static long lastToastTime = 0;

    public static synchronized ParkApplication getInstance() {
        return instance;
    }

    /**
     * A missing key reads as 0.
     */
    public static int getIntPref(String name) {
        return getDefaultPrefs().getInt(name, 0);
    }

    public static String getStringPref(String name, String defaultValue) {
        return getDefaultPrefs().getString(name, defaultValue);
    }

    public static boolean getBooleanPref(String name, boolean defaultValue) {
        return getDefaultPrefs().getBoolean(name, defaultValue);
    }

    /**
     * defaultValue is unboxed for getLong, so it must not be null.
     */
    public static Long getLongPref(String name, Long defaultValue) {
        return getDefaultPrefs().getLong(name, defaultValue);
    }

    public static SharedPreferences getDefaultPrefs() {
        // MODE_MULTI_PROCESS asks Android to reload the file when another process has changed it.
        return getInstance().getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static SharedPreferences getPrefs(String name) {
        return getInstance().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    /**
     * 获取字符串
     * @param name
     * @return
     */
    public static String getStringPrefOrEmpty(String name) {
        return getDefaultPrefs().getString(name, "");
    }

    /**
     * is keyName present in prefName
     * @param prefName
     * @param keyName
     * @return true if exist, false otherwise
     */
    public static boolean hasPref(String prefName, String keyName) {
        return getPrefs(prefName).contains(keyName);
    }

    public static void showShortToast(int resId) {
        showResToast(resId, Toast.LENGTH_SHORT, 0);
    }

    public static void showToastWithIcon(int resId, int resIdIcon) {
        showResToast(resId, Toast.LENGTH_SHORT, resIdIcon);
    }

    public static void showResToast(int resId, int duration, int resIdIcon) {
        showResToastWithGravity(resId, duration, resIdIcon, Gravity.CENTER);
    }

    public static void showResToastWithGravity(int resId, int duration, int resIdIcon, int gravity) {
        String text = getInstance().getString(resId);
        showToast(text, duration, resIdIcon, gravity);
    }

    public static void showFormattedToast(int resId, int duration, int resIdIcon, int gravity, Object... args) {
        String text = getInstance().getString(resId, args);
        showToast(text, duration, resIdIcon, gravity);
    }

    public static void showShortToast(String text) {
        showToast(text, Toast.LENGTH_SHORT, 0, Gravity.CENTER);
    }

    public static void showToastWithIcon(String text, int resIdIcon) {
        showToast(text, Toast.LENGTH_SHORT, resIdIcon, Gravity.CENTER);
    }

    public static void showToast(String text, int duration, int resIdIcon, int gravity) {
        if (text == null || text.equalsIgnoreCase(""))
            return;

        long now = System.currentTimeMillis();
        // Example: "Saved" shown at t=1000, then "saved" at t=2500 is dropped (1500 ms), but at
        // t=3100 it shows (2100 ms). Only toasts that are shown update the timestamp, so dropped
        // ones never stretch the window. Math.abs also treats a clock moved backwards as a gap.
        if (text.equalsIgnoreCase(lastToastText) && Math.abs(now - lastToastTime) <= 2000)
            return;

        View rootView = LayoutInflater.from(ParkApplication.getInstance()).inflate(R.layout.view_toast, null);
        TextView tv = rootView.findViewById(R.id.title_tv);
        tv.setText(text);

        // An icon id of 0 means no icon; the icon view is made visible only here.
        if (resIdIcon != 0) {
            ImageView iconIv = rootView.findViewById(R.id.icon_iv);
            iconIv.setImageResource(resIdIcon);
            rootView.findViewById(R.id.icon_iv).setVisibility(View.VISIBLE);
        }

        Toast toast = new Toast(ParkApplication.getInstance());
        toast.setView(rootView);

        // Centred toasts get no offset; any other gravity is moved 180 pixels on the y axis.
        if (gravity == Gravity.CENTER)
            toast.setGravity(gravity, 0, 0);
        else
            toast.setGravity(gravity, 0, 180);

        toast.setDuration(duration);
        toast.show();

        lastToastText = text;
        lastToastTime = System.currentTimeMillis();
    }

    public static void showLongToast(int resId) {
        showResToast(resId, Toast.LENGTH_LONG, 0);
    }

    public static void showLongFormattedToast(int resId, Object... args) {
        showFormattedToast(resId, Toast.LENGTH_LONG, 0, Gravity.CENTER, args);
    }

    public static void showLongToast(String text) {
        showToast(text, Toast.LENGTH_LONG, 0, Gravity.CENTER);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ParkApplication.instance = this;
    }
}
