/*
 * Receives JPush callbacks. Most of them only log or pass through to the superclass. When a
 * notification arrives, its extras JSON is read: the "wl_data" string holds nested JSON whose
 * "info" object has a numeric type. That type selects an update to shared app state or an event
 * post. When a notification is opened, the same fields pick which screen to start. Tag results go
 * to PushManager. Any parse or lookup failure is caught and printed.
 */
package com.privinor.park.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.privinor.park.AppConfig;
import com.privinor.park.AppContext;
import com.privinor.park.bean.CODE;
import com.privinor.park.fragment.ChatFragment;
import com.privinor.park.fragment.EventDetailFragment;
import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.fragment.RepairDetailFragment;
import com.privinor.park.fragment.WebFragment;
import com.privinor.park.main.MainActivity;
import com.privinor.park.util.EventCenterUtil;
import com.privinor.park.util.Logger;
import com.privinor.park.util.NavHelper;
import com.privinor.park.util.PushManager;

import org.json.JSONObject;

public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Logger.error("[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Logger.error("[onConnected] " + isConnected);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Logger.error("[onMessage] " + customMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Logger.error("[onNotifyMessageArrived] " + notificationMessage);

        try {
            // Empty extras leave nothing to do.
            String extras = notificationMessage.notificationExtras;
            JSONObject object = new JSONObject(extras);
            if (object.length() == 0) return;

            // If wl_data is absent or not a JSON object, the parse throws and the catch below ends
            // handling.
            String dataString = object.optString("wl_data");
            JSONObject data = new JSONObject(dataString);
            // A missing info object makes the next line throw, which is also caught.
            JSONObject info = data.optJSONObject("info");

            // A missing type reads as 0, which matches no case, so nothing happens.
            int type = info.optInt("type");
            switch (type) {
                case 8:
                    // Kept in memory and also saved under AppConfig.STATUS so the two stay equal.
                    AppContext.status = 2;
                    AppContext.saveInt(AppConfig.STATUS, AppContext.status);
                    break;
                case 9:
                    AppContext.status = 1;
                    AppContext.saveInt(AppConfig.STATUS, AppContext.status);
                    break;
                case 10:
                    AppContext.count.setFeedUp();
                    break;
                case 27:
                    EventCenterUtil.postEvent(CODE.REFRESH);
                    break;
                case 5:
                    EventCenterUtil.postEvent(CODE.BADGE);
                    break;
                // These seven types all post the same event.
                case 19:
                case 21:
                case 23:
                case 20:
                case 22:
                case 24:
                case 25:
                    EventCenterUtil.postEvent(CODE.ORDER_REFRESH);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Logger.error("[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // Every branch, including the default, assigns intent. The chat branch assigns null when
        // logged out (NavHelper has then opened the login screen), so nothing more is started.
        try {
            // Parsed the same way as on arrival, but without the empty-object check.
            String extras = notificationMessage.notificationExtras;
            JSONObject object = new JSONObject(extras);
            String dataString = object.optString("wl_data");
            JSONObject data = new JSONObject(dataString);
            JSONObject info = data.optJSONObject("info");

            int type = info.optInt("type");
            // Defaults to 0 when absent.
            int id = info.optInt("id");

            Intent intent;
            // One bundle is shared; only the branches that pass arguments fill it.
            Bundle bundle = new Bundle();
            switch (type) {
                case 27:
                    bundle.putInt("id", id);
                    intent = NavHelper.buildFragmentIntentWithArgs(context, EventDetailFragment.class, bundle);
                    break;
                case 5:
                    // Close an already open chat screen before opening a new one
                    if (NormalActivity.instance != null && NormalActivity.instance.getFragmentClass() == ChatFragment.class) {
                        NormalActivity.instance.finish();
                    }
                    intent = NavHelper.buildFragmentIntent(context, ChatFragment.class);
                    break;
                case 8:
                case 9:
                    intent = new Intent(context, MainActivity.class);
                    // Starting an activity from a non-activity context needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 7:
                    bundle.putInt("id", id);
                    // The house code is taken from the current app config, not from the push
                    // payload.
                    bundle.putInt("house", AppConfig.getHouseCode());
                    intent = NavHelper.buildFragmentIntentWithArgs(context, RepairDetailFragment.class, bundle);
                    break;
                case 24:
                    bundle.putInt("id", id);
                    bundle.putString("title", info.optString("title"));
                    bundle.putString("url", info.optString("url"));
                    intent = NavHelper.buildFragmentIntentWithArgs(context, WebFragment.class, bundle);
                    break;
                case 25:
                    bundle.putInt("id", id);
                    // Same as type 24 apart from this extra type argument.
                    bundle.putInt("type", 1);
                    bundle.putString("title", info.optString("title"));
                    bundle.putString("url", info.optString("url"));
                    intent = NavHelper.buildFragmentIntentWithArgs(context, WebFragment.class, bundle);
                    break;
                default:
                    intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
            }

            // Starts the screen only when an intent was built.
            if (intent != null) context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Logger.error("[onRegister] " + registrationId);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // PushManager sees the result before the superclass.
        PushManager.getInstance().handleTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }


}
