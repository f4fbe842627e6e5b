package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for {@code cn.jpush.android.api.JPushInterface} of the JPush Android client, which no
 * registry serves. It has only the calls the app makes. There is no push server behind it: the
 * tags are kept in memory for each application, and every tag call is answered, as the real
 * client answers, by a broadcast (action {@code cn.jpush.android.intent.RECEIVE_MESSAGE}, kind
 * "tag_result") to the app's JPushMessageReceiver, which hands it to onTagOperatorResult. The
 * extras of that broadcast are listed in JPushMessageReceiver.
 */
public class JPushInterface {
    private static final Map<Context, Set<String>> TAGS = new WeakHashMap<>();
    private static BasicPushNotificationBuilder defaultBuilder;

    /**
     * Nothing to start: the stand-in keeps no connection.
     */
    public static void init(Context context) {
    }

    /**
     * Kept as it is given; the stand-in shows no notifications itself.
     */
    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    /**
     * Replaces the application's tags with the given ones.
     */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        Set<String> current = tagsOf(context);
        synchronized (TAGS) {
            current.clear();
            if (tags != null) current.addAll(tags);
        }
        answerTags(context, sequence, current);
    }

    /**
     * Removes all of the application's tags.
     */
    public static void cleanTags(Context context, int sequence) {
        Set<String> current = tagsOf(context);
        synchronized (TAGS) {
            current.clear();
        }
        answerTags(context, sequence, current);
    }

    private static Set<String> tagsOf(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (TAGS) {
            Set<String> tags = TAGS.get(app);
            if (tags == null) {
                tags = new LinkedHashSet<>();
                TAGS.put(app, tags);
            }
            return tags;
        }
    }

    private static void answerTags(Context context, int sequence, Set<String> tags) {
        Intent intent = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE");
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("kind", "tag_result");
        intent.putExtra("sequence", sequence);
        intent.putExtra("errorCode", 0);
        synchronized (TAGS) {
            intent.putStringArrayListExtra("tags", new ArrayList<>(tags));
        }
        context.sendBroadcast(intent);
    }
}
