/*
 * Session and display helpers for the signed-in user. requestLogin sends the credentials and, on a
 * code-1 reply, saves the avatar and user and publishes the login event with badge-applied
 * modules. It then caches the raw reply to a file on a background executor and calls back or
 * closes the activity; other replies clear the uid. applyBadges copies the chat and bill counts
 * onto modules, and createBadgeCallback refreshes the shared count those numbers come from. The
 * rest format dates, build push tags and color status labels with the shared colors in
 * CommonUtils.
 */
package com.privinor.park.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.privinor.park.AppConfig;
import com.privinor.park.AppContext;
import com.privinor.park.ExecutorHelper;
import com.privinor.park.R;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.BaseFragmentActivity;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.bean.CODE;
import com.privinor.park.bean.IndexEntity;
import com.privinor.park.bean.Count;
import com.privinor.park.bean.Module;
import com.privinor.park.bean.User;
import com.privinor.park.storage.ObjectFileStore;
import com.privinor.park.callback.BadgeCallback;
import com.privinor.park.callback.DataCallback;
import com.privinor.park.fragment.LoginFragment;
import com.privinor.park.widget.DialogHelper;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UserUtils {

    public static String getAddress() {
        return ParkApplication.getStringPrefOrEmpty(AppConfig.ADDRESS);
    }

    /**
     * Mutates the given modules in place and returns the same list: id 1 takes the chat count and
     * id 4 the bill count, while a count of 0 or less clears the badge; other ids are left alone.
     * Example: chat 3 and bills -2 give module 1 badge 3 and module 4 badge 0.
     */
    public static List<Module> applyBadges(List<Module> module, Count count) {
        int chat = count.getChat();
        int bills = count.getBills();
        for (Module m : module) {
            if (m.getId() == 1) {
                if (chat > 0) m.setBadge(chat);
                else m.setBadge(0);
            }
            if (m.getId() == 4) {
                if (bills > 0) m.setBadge(bills);
                else m.setBadge(0);
            }
        }
        return module;
    }

    public static StringCallback createBadgeCallback(final BadgeCallback callback) {
        return new StringCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    // The parsed count replaces the shared AppContext.count, and the caller's
                    // callback receives only 0, not the count. A parse failure is printed and the
                    // callback is not called, and onError below ignores failed requests.
                    AppContext.count = AppContext.newGson().fromJson(body, IndexEntity.class).getData().getCount();
                    if (callback != null) {
                        callback.onSuccess(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
            }
        };
    }

    public static String getUserName() {
        return AppConfig.getPref(AppConfig.NAME);
    }

    public static String getDisplayName() {
        String nick = AppConfig.getPref(AppConfig.NICK);
        return DateUtil.isBlank(nick) ? AppConfig.getPref(AppConfig.NAME) : nick;
    }

    public static String getAuthStatusText() {
        // Status 1 and 0 have labels; any other value gives an empty string.
        switch (AppContext.status) {
            case 1:
                return "认证中";
            case 0:
                return "未认证";
            default:
                return "";
        }
    }

    public static String formatMonthDay(int month, int day) {
        // Pads single digits with a leading zero and prepends a space; the month is used as given.
        // Example: 3 and 7 give " 03-07".
        return " " + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day);
    }

    public static String formatDate(int year, int month, int day) {
        // The month arrives 0-based and is shifted before padding. Example: month 0 and day 5
        // become 01 and 05, so the result ends in -01-05.
        month++;
        return "" + year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day);
    }

    public static void login(BaseFragmentActivity activity, final String username, final String password) {
        requestLogin(activity, username, password, true, null);
    }

    public static void requestLogin(final BaseFragmentActivity activity,
                                    final String username,
                                    final String password,
                                    final boolean finish,
                                    final DataCallback callback) {
        // The request carries the mobile and passWord fields together with the platform name and
        // the app version.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", username);
        params.put("passWord", password);
        params.put("device", "android");
        params.put("version", AppInfo.getVersionName());
        StringCallback mCallback = new EmptyLayoutCallback() {
            @Override
            public void onSuccess(final String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    // Any code other than 1 is a rejected login: the uid is zeroed both in stored
                    // preferences and in memory before the user is told.
                    if (json.optInt("code") != 1) {
                        AppContext.saveInt(AppConfig.UID, 0);
                        AppContext.uid = 0;
                        if (finish) {
                            // When the first fragment in the activity's fragment stack is already
                            // the login screen, a dialog is shown in place; otherwise a
                            // LoginFragment is pushed with the mobile number prefilled.
                            if (activity.getFragmentStack().get(0).getClass() == LoginFragment.class) {
                                DialogHelper.createTitledAlert(activity, "登录失败", "帐号或密码错误，请重新输入").show();
                            } else {
                                ParkApplication.showShortToast("帐号或密码错误，请重新输入");
                                Bundle bundle = new Bundle();
                                bundle.putString("mobile", username);
                                activity.addFragmentWithArgs(new LoginFragment(), bundle);
                            }
                        } else {
                            // With finish false, the toast uses a string resource and neither the
                            // dialog nor a LoginFragment is shown.
                            ParkApplication.showShortToast(activity.getString(R.string.user_account_err));
                            NavHelper.openNormalActivity(activity);
                        }
                        return;
                    }
                    // Only the data member of the reply is mapped to User; the full body is kept
                    // for the file cache below.
                    User user = AppContext.newGson().fromJson(json.optString("data"),
                            new TypeToken<User>() {
                            }.getType());
                    //获取用户头像
                    if (DateUtil.isBlank(user.getAvtar())) {
                        // A blank avatar path is stored as an empty string, so no earlier avatar
                        // remains.
                        AppConfig.saveAvatar("");
                    } else {
                        AppConfig.saveAvatar(DateUtil.formatWithTemplate(user.getAvtar()));
                    }
                    //保存用户对象
                    AppConfig.saveUser(user, password);
                    // The login event carries the badged module list. Badging runs again below on
                    // the same list and sets the same values.
                    EventCenterUtil.postEventWithData(CODE.LOGIN, applyBadges(user.getModule(), user.getCount()));
                    //将json数据保存到内部存储
                    ExecutorHelper.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the executor so the file write stays off the callback
                            // thread; a write failure is only printed and does not affect the
                            // login result.
                            try {
                                ObjectFileStore.writeStringObject(activity, body, ObjectFileStore.LOGIN_FILE_NAME);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if (callback != null) {
                        callback.onData(applyBadges(user.getModule(), user.getCount()));
                    }
                    // finish closes the activity only after the user, the event and the callback
                    // have been handled.
                    if (finish) {
                        ParkApplication.showShortToast("登录成功!");
                        activity.finish();
                    }
                } catch (Exception e) {
                    // This catch covers every step above, so a malformed reply or an exception
                    // thrown after saveUser ends here. Only the in-memory uid is reset, and unlike
                    // the rejected-login path, no LoginFragment is pushed.
                    AppContext.uid = 0;
                    if (finish) {
                        if (activity.getFragmentStack().get(0).getClass() == LoginFragment.class) {
                            DialogHelper.createTitledAlert(activity, "登录失败", "帐号或密码错误，请重新输入").show();
                        } else {
                            ParkApplication.showShortToast("帐号或密码错误，请重新输入");
                        }
                    } else {
                        ParkApplication.showShortToast(activity.getString(R.string.user_account_err));
                        NavHelper.openNormalActivity(activity);
                    }
                }
            }

            // Network failures get the inherited onFailure toast; this callback was built without
            // an EmptyLayout.
            @Override
            public void onError() {
            }
        };
        ApiRequests.login(params).enqueue(mCallback);
    }

    public static Photo createPhoto(String url) {
        Photo photo = new Photo(null, null, url, 0, 0, 0, 0, 0, null);
        photo.selected = true;
        return photo;
    }

    public static void showPermissionDenied(final Activity activity) {
        DialogHelper.createHtmlAlert(activity, "没有权限, 你需要去设置中开启示例社区应用权限.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The click opens the system's application settings screen by its intent action.
                activity.startActivity(new Intent("android.settings.APPLICATION_SETTINGS"));
            }
        }).show();
    }

    public static void subscribePushTags(Activity activity, int userId, int zoneId) {
        // LinkedHashSet keeps the insertion order below and drops duplicate tags. Example: user
        // 12, zone 3 and house code 101 give public, user_12, zone_3 and zone_3_101; a house code
        // of 0 or less leaves out the last tag.
        Set<String> tags = new LinkedHashSet<>();
        // 0 - 公共 public
        tags.add("public");
        // 1 - 用户ID
        tags.add("user_" + userId);
        // 2 - 房区ID
        tags.add("zone_" + zoneId);
        // 3 - 房号ID
        int code = AppConfig.getHouseCode();
        if (code > 0) {
            tags.add("zone_" + zoneId + "_" + code);
        }
        TagAliasUtil.setTags(activity, tags);
    }

    public static void sendEvent(String address) {
        Logger.error("sendEvent:" + address);
        // The address update event carries the address text after it is logged.
        EventCenterUtil.postEventWithData(CODE.ADDRESS_UPDATE, address);
    }

    public static void setHandleStatusText(TextView view, int status) {
        // -1 and 2 both use the error color, and 0 and 1 the pending color; any other status
        // leaves the view's text and color unchanged.
        switch (status) {
            case -1:
                view.setText("无法处理");
                view.setTextColor(CommonUtils.colorError);
                break;
            case 2:
                view.setText("已完成");
                view.setTextColor(CommonUtils.colorError);
                break;
            case 1:
                view.setText("处理中");
                view.setTextColor(CommonUtils.colorPending);
                break;
            case 0:
                view.setText("待处理");
                view.setTextColor(CommonUtils.colorPending);
                break;
        }
    }

    public static void setBookingStatusText(TextView view, int status) {
        // Any status other than -1, 0 and 1 leaves the view unchanged.
        switch (status) {
            case -1:
                view.setText("预约失败");
                view.setTextColor(CommonUtils.colorError);
                break;
            case 1:
                view.setText("预约成功");
                view.setTextColor(CommonUtils.colorSuccess);
                break;
            case 0:
                view.setText("待处理");
                view.setTextColor(CommonUtils.colorPending);
                break;
        }
    }

    public static void setStatusText(TextView view, int status, String text) {
        view.setText(text);
        // The text is always applied; codes 1, 2, 3, 5, 45 and 50 get the success color and every
        // other code the error color.
        switch (status) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 45:
            case 50:
                view.setTextColor(CommonUtils.colorSuccess);
                break;
            default:
                view.setTextColor(CommonUtils.colorError);
                break;
        }
    }
}
