package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for {@code com.zhy.http.okhttp.callback.Callback} of okhttputils (as bundled with the
 * update-app library, whose onError also gets the Response), which no registry serves.
 * parseNetworkResponse runs on OkHttp's thread; the other callbacks on the main thread (onBefore on
 * the thread that calls execute).
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * The error text for onError: the exception's message, then the response's code and message
     * when there was a response.
     */
    public String validateError(Exception e, Response response) {
        StringBuilder text = new StringBuilder();
        if (e != null) text.append(e.getMessage() != null ? e.getMessage() : e.toString());
        if (response != null) {
            text.append(" (").append(response.code()).append(' ').append(response.message()).append(')');
        }
        return text.toString();
    }
}
