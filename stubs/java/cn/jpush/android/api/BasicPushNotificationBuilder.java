package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for {@code cn.jpush.android.api.BasicPushNotificationBuilder} of the JPush Android
 * client, which no registry serves: a plain holder of the notification settings the app sets.
 */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;

    public BasicPushNotificationBuilder(Context context) {
    }
}
