/*
 * Reduces Retrofit's callback to two hooks: a non-null body goes to onSuccess, while a null body
 * (which Retrofit returns for unsuccessful HTTP statuses) or a failed call goes to onError.
 */
package com.privinor.park.util;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class StringCallback implements Callback<String> {
    @Override
    public void onFailure(@NonNull Call<String> call, Throwable t) {
        onError();
        Logger.error(t.getMessage());
    }

    @Override
    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
        if (response.body() != null) {
            onSuccess(response.body());
        } else {
            onError();
        }
    }

    public abstract void onSuccess(String body);

    public abstract void onError();
}
