package cn.jpush.android.api;

/**
 * Stand-in for {@code cn.jpush.android.api.CustomMessage} of the JPush Android client, which no
 * registry serves: a custom (not shown) message, built from the extras "message" and "extras" of
 * the delivered broadcast (see JPushMessageReceiver).
 */
public class CustomMessage {
    public String message;
    public String extra;

    public CustomMessage() {
    }

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
