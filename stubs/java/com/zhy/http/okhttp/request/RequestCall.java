package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for {@code com.zhy.http.okhttp.request.RequestCall} of okhttputils (as bundled with the
 * update-app library), which no registry serves. execute sends the request asynchronously:
 * onBefore runs first, on the calling thread; the body is parsed by the callback on OkHttp's
 * thread; onResponse or onError then run on the main thread. A response that is not 2xx is an
 * error. The request id passed to the callbacks is always 0.
 */
public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        // The id is fixed at 0 here. okhttputils instead passes the id set on the request builder,
        // which is also 0 when none was set.
        final int id = 0;
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onBefore(request, id);
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e, id);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code is " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e, id);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
