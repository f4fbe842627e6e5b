package cn.jpush.android.api;

/**
 * Stand-in for {@code cn.jpush.android.api.NotificationMessage} of the JPush Android client, which
 * no registry serves. notificationExtras is the JSON text attached to the notification (the extra
 * "extras" of the delivered broadcast, see JPushMessageReceiver).
 */
public class NotificationMessage {
    public String notificationExtras;

    public NotificationMessage() {
    }

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
