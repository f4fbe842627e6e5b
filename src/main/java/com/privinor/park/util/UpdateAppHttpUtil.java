/*
 * Connects the update_app HttpManager interface to OkHttpUtils. asyncPost and asyncGet send params
 * and pass the response body text to the callback. download fetches a URL into fileDir/fileName
 * and reports when it starts, its progress and the finished File. In every method, failures are
 * turned into a message by validateError, using the exception and the response, before they reach
 * the callback.
 */
package com.privinor.park.util;

import androidx.annotation.NonNull;

import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 更新 升级
 */
public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {
        // Params are sent as a form body.
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        callBack.onError(validateError(e, response));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callBack.onResponse(response);
                    }
                });

    }

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {
        // Params are added to the URL as a query string.
        OkHttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        callBack.onError(validateError(e, response));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callBack.onResponse(response);
                    }
                });
    }

    @Override
    public void download(@NonNull String url, @NonNull String fileDir, @NonNull String fileName, @NonNull final FileCallback callback) {
        // The request has no params; the target folder and file name go to FileCallBack, which
        // writes the response body there.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(fileDir, fileName) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        callback.onProgress(progress, total);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        // The base FileCallBack setup runs before the update callback is told that
                        // the download is starting.
                        super.onBefore(request, id);
                        callback.onBefore();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        callback.onError(validateError(e, response));
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // Gets the file written under fileDir with the name fileName.
                        callback.onResponse(response);
                    }
                });
    }
}
