/*
 * Retrofit callback that carries an integer request code, so one handler can tell which request
 * answered. Every response body is logged at error level; a non-null body goes to onSuccess, and a
 * null body or a transport failure goes to onError.
 */
package com.privinor.park.util;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RequestCodeCallback implements Callback<String> {
    private int requestCode;

    public RequestCodeCallback(int code) {
        this.requestCode = code;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public abstract void onError();

    public abstract void onSuccess(String body);

    @Override
    public void onFailure(@NonNull Call<String> call, Throwable t) {
        Logger.error(t.getMessage());
        onError();
    }

    @Override
    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
        Logger.error("ret:" + response.body());
        if (response.body() != null) {
            onSuccess(response.body());
        } else {
            onError();
        }
    }
}
