/*
 * Runs in three asynchronous steps. check fetches the version JSON, handleResponse decides whether
 * an update is due, and showUpdateDialog leads to download and then install. manual only controls
 * the toasts for a failed check and for no update, and the dialogs are the same either way. For a
 * forced update, a failed download reopens the dialog, so the user stays in the update flow.
 */
package com.privinor.park.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.privinor.park.AppConfig;
import com.privinor.park.AppContext;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.bean.UpdateEntity;
import com.privinor.park.widget.DialogHelper;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.HashMap;

/**
 * Asks the server for the current app version (GET baseUrl + "version", an UpdateEntity). A newer
 * androidBuild than this app's version code is offered in a dialog, which cannot be dismissed when
 * enforce is 1; the apk is downloaded to AppConfig.DOWNLOAD_DIR and handed to the installer. A
 * manual check (from settings) also tells when the app is up to date or the check failed.
 */
public class VersionChecker {
    private final Activity activity;
    /**
     * True for a check the user asked for. Only then are the failure and up-to-date toasts shown.
     */
    private final boolean manual;

    public VersionChecker(Activity activity, boolean manual) {
        this.activity = activity;
        this.manual = manual;
    }

    public void check() {
        // Sends an empty parameter map, and the result arrives in handleResponse or onError
        // through the HttpManager callback.
        new UpdateAppHttpUtil().asyncGet(AppConfig.baseUrl + "version", new HashMap<String, String>(),
                new HttpManager.Callback() {
                    @Override
                    public void onResponse(String result) {
                        handleResponse(result);
                    }

                    @Override
                    public void onError(String error) {
                        Logger.error("version check failed: " + error);
                        if (manual) {
                            ParkApplication.showShortToast("检查更新失败，请稍后再试");
                        }
                    }
                });
    }

    private void handleResponse(String result) {
        try {
            // A parse error or a null entity ends in the catch, which shows the failure toast only
            // for a manual check.
            UpdateEntity entity = AppContext.newGson().fromJson(result, UpdateEntity.class);
            UpdateEntity.Update update = entity.getData();
            // All four must hold: server code 1, data present, androidBuild strictly above the
            // installed version code, and a non-blank url. For example, an installed code of 12
            // with androidBuild 12 means up to date, while 13 shows the dialog.
            if (entity.getCode() == 1 && update != null && update.getAndroid_build() > AppInfo.getVersionCode()
                    && !DateUtil.isBlank(update.getAndroid_url())) {
                showUpdateDialog(update);
            } else if (manual) {
                ParkApplication.showShortToast("当前已是最新版本");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (manual) {
                ParkApplication.showShortToast("检查更新失败，请稍后再试");
            }
        }
    }

    private void showUpdateDialog(final UpdateEntity.Update update) {
        // Only the value 1 forces the update. Any other value gives the optional dialog.
        final boolean enforce = update.getEnforce() == 1;
        String title = "发现新版本 " + update.getAversion();
        DialogInterface.OnClickListener onUpdate = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                download(update, enforce);
            }
        };
        AlertDialog.Builder builder;
        if (enforce) {
            builder = DialogHelper.createTitledConfirm(activity, title, update.getAndroid_desc(), onUpdate);
            // setCancelable(false) keeps the back key and outside taps from closing the forced
            // dialog.
            builder.setCancelable(false);
        } else {
            // The second button gets a null listener, so this class starts nothing when it is
            // chosen.
            builder = DialogHelper.createFullDialog(activity, title, update.getAndroid_desc(), "立即更新", "以后再说",
                    onUpdate, null);
        }
        builder.show();
    }

    private void download(final UpdateEntity.Update update, final boolean enforce) {
        final ProgressDialog progressDialog = DialogHelper.createProgressDialog(activity, "正在下载新版本...");
        // The progress dialog can be cancelled only for an optional update. Cancelling hides it,
        // but nothing here stops the download.
        progressDialog.setCancelable(!enforce);
        progressDialog.show();
        File dir = new File(AppConfig.DOWNLOAD_DIR);
        // The folder is made when missing. The mkdirs result is ignored, so a failure here is not
        // reported at this point.
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        // The name depends only on the build number, so build 13 always writes park_13.apk, and a
        // repeated download of that build uses the same name.
        String fileName = "park_" + update.getAndroid_build() + ".apk";
        new UpdateAppHttpUtil().download(update.getAndroid_url(), AppConfig.DOWNLOAD_DIR, fileName,
                new HttpManager.FileCallback() {
                    @Override
                    public void onProgress(float progress, long total) {
                        // progress is a fraction shown as a whole percent. For example, 0.456
                        // shows 45%.
                        progressDialog.setMessage("正在下载新版本... " + (int) (progress * 100) + "%");
                    }

                    @Override
                    public void onError(String error) {
                        Logger.error("apk download failed: " + error);
                        progressDialog.dismiss();
                        ParkApplication.showShortToast("下载失败，请稍后再试");
                        // For a forced update the dialog is shown again, so the only way on is
                        // another download.
                        if (enforce) {
                            showUpdateDialog(update);
                        }
                    }

                    @Override
                    public void onResponse(File file) {
                        progressDialog.dismiss();
                        // install can throw, for example when no app handles the intent or the
                        // FileProvider has no path for the download folder. That becomes a toast.
                        try {
                            install(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ParkApplication.showShortToast("无法打开安装程序");
                        }
                    }

                    @Override
                    public void onBefore() {
                    }
                });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK starts the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
