/*
 * Builds AlertDialog builders and ProgressDialogs with the app's shared layout and button labels.
 * Each factory returns an unshown Builder, so the caller still has to create and show it. Every
 * builder is made through newBuilder, which applies the same custom view. The three submit
 * factories share one flow: when the confirm button is tapped, a non-cancelable progress dialog
 * appears and a POST is enqueued to the given path. The server reply then either dismisses the
 * progress dialog and reports through the callback, or replaces its message with an error text and
 * makes it cancelable so the user can close it.
 */
package com.privinor.park.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog.Builder;

import com.privinor.park.R;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.base.fragments.AvatarPickFragment;
import com.privinor.park.callback.BadgeCallback;
import com.privinor.park.callback.MessageCallback;
import com.privinor.park.util.EmptyLayoutCallback;
import com.privinor.park.util.Logger;
import com.privinor.park.util.StringCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogHelper {
    /**
     * Passing null as the positive listener gives a button that only closes the dialog.
     */
    public static Builder createAlert(final Context context, final String message) {

        final Builder builder = newBuilder(context);
        builder.setMessage(message);
        builder.setPositiveButton("确定", null);
        return builder;
    }

    /**
     * The message is parsed as HTML through Html.fromHtml, so tags in it render as styled text
     * rather than showing literally.
     */
    public static Builder createHtmlAlert(final Context context, final String message, final DialogInterface.OnClickListener onClickListener) {
        final Builder builder = newBuilder(context);
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton("确定", onClickListener);
        return builder;
    }

    public static Builder createHtmlConfirm(final Context context, final String message, final DialogInterface.OnClickListener onClickListener, final DialogInterface.OnClickListener negativeListener) {
        final Builder builder = newBuilder(context);
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton("确定", onClickListener);
        builder.setNegativeButton("取消", negativeListener);
        return builder;
    }


    public static Builder createTitledAlert(final Context context, final String title,
                                            final String message) {
        final Builder builder = newBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", null);
        return builder;
    }

    /**
     * Despite the name, only a positive button is added, so the dialog has no cancel button.
     */
    public static Builder createTitledConfirm(final Context context,
                                              final String title, final String message, final DialogInterface.OnClickListener onClickListener) {
        final Builder builder = newBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", onClickListener);
        return builder;
    }

    /**
     * Passes an empty title, which createFullDialog skips, so the dialog shows no title area text.
     */
    public static Builder createConfirmCancel(final Context context, final String str,
                                              final String yes, final String no, final DialogInterface.OnClickListener okListener,
                                              final DialogInterface.OnClickListener cancelListener) {
        return createFullDialog(context, "", str, yes, no, okListener, cancelListener);
    }

    /**
     * The title is set only when it is non-empty. Both buttons take caller-supplied labels and
     * listeners.
     */
    public static Builder createFullDialog(final Context context, final String title,
                                           final String str, final String yes, final String no, final DialogInterface.OnClickListener okListener,
                                           final DialogInterface.OnClickListener cancelListener) {

        final Builder builder = newBuilder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(str);
        builder.setPositiveButton(yes, okListener);
        builder.setNegativeButton(no, cancelListener);
        return builder;
    }

    /**
     * Nothing is sent when the builder is created; the request goes out only when the confirm
     * button is tapped. The progress dialog is built up front so both the button and the response
     * callback close over the same instance.
     */
    public static Builder createRequestDialog(final Activity activity, String message, final String path, final Map<String, String> params, final MessageCallback callback) {
        final Builder builder = newBuilder(activity);
        builder.setMessage(message);
        final ProgressDialog progressDialog = createProgressDialog(activity, "请等待...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // On a network error the caller is told first, then the progress dialog stays open with a
        // failure message and becomes cancelable, because this path never dismisses it.
        final EmptyLayoutCallback requestCallback = new EmptyLayoutCallback() {
            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
                progressDialog.setMessage("提交失败，请稍后再试");
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(true);
            }

            @Override
            public void onSuccess(String res) {
                if (callback != null) {
                    callback.onMessage(res);
                }
                progressDialog.dismiss();
            }
        };
        Logger.info("params=" + params);
        // Each tap on confirm shows the same progress dialog and enqueues a new request with the
        // same params map.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.show();
                ApiRequests.postToPath(path, params).enqueue(requestCallback);
            }
        });
        builder.setNegativeButton("取消", null);
        return builder;
    }

    /**
     * Unlike createRequestDialog, this one parses the reply and treats only code 1 as success; any
     * other reply keeps the progress dialog open with the server's message.
     */
    public static Builder createSubmitDialog(final Activity activity, String message, final String path, final Map<String, String> params, final BadgeCallback callback) {
        final Builder builder = newBuilder(activity);
        builder.setMessage(message);
        final ProgressDialog progressDialog = createProgressDialog(activity, "请等待...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        final EmptyLayoutCallback requestCallback = new EmptyLayoutCallback() {
            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
                progressDialog.setMessage("提交失败，请稍后再试");
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(true);
            }

            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    // A reply without a code field reads as 0, so it is treated as a failure. The
                    // message shown is then the "message" field, or an empty string if that is
                    // absent too.
                    if (json.optInt("code") != 1) {
                        progressDialog.setMessage(json.optString("message"));
                        progressDialog.setCancelable(true);
                        progressDialog.setCanceledOnTouchOutside(true);
                    } else {
                        ParkApplication.showLongToast("提交成功");
                        if (callback != null) {
                            // Success always reports 1.
                            callback.onSuccess(1);
                        }
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.setMessage("提交失败，请稍后再试");
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(true);
                }
            }
        };
        Logger.info("params=" + params);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.show();
                ApiRequests.postToPath(path, params).enqueue(requestCallback);
            }
        });
        builder.setNegativeButton("取消", null);
        return builder;
    }

    /**
     * Same flow as createSubmitDialog, but when size is above 0 the fragment's pending files are
     * uploaded first. The upload result is then added to params under the key name before the
     * POST. When finish is true, the hosting activity is closed after a successful submit. size is
     * only compared with 0.
     */
    public static Builder createFragmentSubmitDialog(final AvatarPickFragment fragment, final int size, String message, final String path, final Map<String, String> params, final BadgeCallback callback, final boolean finish, final String name) {

        final Builder builder = newBuilder(fragment.getContext());
        builder.setMessage(message);
        final ProgressDialog progressDialog = createProgressDialog(fragment.getContext(), "请等待...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        final EmptyLayoutCallback requestCallback = new EmptyLayoutCallback() {
            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
                progressDialog.setMessage("提交失败，请稍后再试");
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(true);
            }

            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.optInt("code") != 1) {
                        progressDialog.setMessage(json.optString("message"));
                        progressDialog.setCancelable(true);
                        progressDialog.setCanceledOnTouchOutside(true);
                    } else {
                        // The callback receives the new record's id when the reply has a data
                        // object, e.g. {"code":1,"data":{"id":42}} gives 42. {"code":1} with no
                        // data gives 0.
                        if (callback != null) {
                            final JSONObject data = json.optJSONObject("data");
                            if (data == null) {
                                callback.onSuccess(0);
                            } else {
                                callback.onSuccess(data.optInt("id"));
                            }
                        }
                        ParkApplication.showLongToast("提交成功");
                        progressDialog.dismiss();
                        // Runs after the dismiss, so the progress dialog is closed before its
                        // activity finishes.
                        if (finish) {
                            fragment.getActivity().finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.setMessage("提交失败，请稍后再试");
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(true);
                }
            }
        };
        // Logged when the builder is made, before any upload result has been added to params.
        Logger.info("params=" + params);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.show();
                if (size > 0) {
                    fragment.uploadPaths(new StringCallback() {
                        @Override
                        public void onError() {
                            progressDialog.setMessage("提交失败，请稍后再试");
                            progressDialog.setCancelable(true);
                            progressDialog.setCanceledOnTouchOutside(true);
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject json = new JSONObject(data);
                                // Only code 0, which also covers a missing code, counts as an
                                // upload failure. Otherwise the upload's "data" string is written
                                // into the caller's params map, so that map is changed by this
                                // call.
                                if (json.optInt("code") == 0) {
                                    progressDialog.setMessage("提交失败，请稍后再试");
                                    progressDialog.setCancelable(true);
                                    progressDialog.setCanceledOnTouchOutside(true);
                                } else {
                                    params.put(name, json.optString("data"));
                                    ApiRequests.postToPath(path, params).enqueue(requestCallback);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unparseable upload reply is routed to this callback's own
                                // onError and gets the same failure message.
                                onError();
                            }
                        }
                    });
                } else {
                    ApiRequests.postToPath(path, params).enqueue(requestCallback);
                }
            }
        });
        builder.setNegativeButton("取消", null);
        return builder;
    }

    /**
     * Gives every dialog from this class the same custom content view.
     */
    private static Builder newBuilder(Context context) {
        final Builder builder = new Builder(context);
        builder.setView(R.layout.system_dialog);
        return builder;
    }

    /**
     * Creates a dialog with OK button. <br />
     *
     * @param context the Context
     * @param msg     the message string to display
     * @return the created dialog
     */
    public static Builder createMessage(final Context context, final String msg) {
        return createMessageWithListener(context, msg, null);
    }

    /**
     * With a null listener the button only closes the dialog.
     */
    public static Builder createMessageWithListener(final Context context, final String msg,
                                                    final DialogInterface.OnClickListener listener) {
        final Builder builder = newBuilder(context);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", listener);
        return builder;
    }

    /**
     * The listener gets the index of the tapped item in items. The title is optional, as in
     * createFullDialog.
     */
    public static Builder createListDialog(final Context context,
                                           String title, final String[] items, final DialogInterface.OnClickListener listener) {
        final Builder builder = newBuilder(context);
        builder.setItems(items, listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder;
    }

    public static Builder createUntitledListDialog(final Context context, final String[] items, final DialogInterface.OnClickListener listener) {
        return createListDialog(context, "", items, listener);
    }

    /**
     * checkedItem is the index that starts selected; AlertDialog treats -1 as no selection.
     * Choosing an item calls the listener, and the only button is cancel.
     */
    public static Builder createSingleChoiceDialog(final Context context, String title,
                                                   final String[] items, final int checkedItem, final DialogInterface.OnClickListener listener) {
        final Builder builder = newBuilder(context);
        builder.setSingleChoiceItems(items, checkedItem, listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setNegativeButton("取消", null);
        return builder;
    }

    public static Builder createUntitledSingleChoiceDialog(final Context context, final String[] items, final int checkedItem, final DialogInterface.OnClickListener listener) {
        return createSingleChoiceDialog(context, "", items, checkedItem, listener);
    }

    public static ProgressDialog createWaitDialog(final Context context) {
        return createProgressDialog(context, "请稍后...");
    }

    /**
     * Creates a ProgressDialog that indicates some progress. <br />
     * Cancelable by default. Set setCancelable(false) to prevent
     */
    public static ProgressDialog createProgressDialog(final Context context, final String msg) {
        final ProgressDialog progress = new ProgressDialog(context);
        if (!TextUtils.isEmpty(msg)) {
            progress.setMessage(msg);
        }
        return progress;
    }

    /**
     * Touches outside the dialog do not close it, but it stays cancelable with the back key.
     */
    public static ProgressDialog createLoadingDialog(final Context context) {
        final ProgressDialog progress = createProgressDialog(context, "加载中...");
        progress.setCanceledOnTouchOutside(false);
        return progress;
    }
}
