package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for {@code cn.jpush.android.service.JPushMessageReceiver} of the JPush Android client,
 * which no registry serves. A push reaches the app as a broadcast with action
 * {@code cn.jpush.android.intent.RECEIVE_MESSAGE} sent to the app's package (the subclass is
 * declared in the manifest with that action). onReceive reads the string extra "kind" and calls
 * the matching callback:
 * <ul>
 * <li>"message": onMessage, with a CustomMessage whose message is the string extra "message" and
 * whose extra is the string extra "extras";</li>
 * <li>"notification_arrived": onNotifyMessageArrived, with a NotificationMessage whose
 * notificationExtras is the string extra "extras" (the JSON text attached to the notification);</li>
 * <li>"notification_opened": onNotifyMessageOpened, with a NotificationMessage built the same way;</li>
 * <li>"tag_result": onTagOperatorResult, with a JPushMessage of the int extras "sequence" and
 * "errorCode" and the string-list extra "tags" (JPushInterface sends these).</li>
 * </ul>
 * Any other kind is ignored. The other callbacks are here for the subclass to override; the
 * stand-in never calls them.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra("kind");
        if ("message".equals(kind)) {
            CustomMessage message = new CustomMessage();
            message.message = intent.getStringExtra("message");
            message.extra = intent.getStringExtra("extras");
            onMessage(context, message);
        } else if ("notification_arrived".equals(kind)) {
            NotificationMessage message = new NotificationMessage();
            message.notificationExtras = intent.getStringExtra("extras");
            onNotifyMessageArrived(context, message);
        } else if ("notification_opened".equals(kind)) {
            NotificationMessage message = new NotificationMessage();
            message.notificationExtras = intent.getStringExtra("extras");
            onNotifyMessageOpened(context, message);
        } else if ("tag_result".equals(kind)) {
            ArrayList<String> tags = intent.getStringArrayListExtra("tags");
            onTagOperatorResult(context, new JPushMessage(intent.getIntExtra("sequence", 0),
                    intent.getIntExtra("errorCode", 0),
                    tags == null ? null : new LinkedHashSet<>(tags)));
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
