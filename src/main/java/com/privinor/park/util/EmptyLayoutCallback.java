/*
 * A StringCallback whose network-failure path also marks an optional EmptyLayout as a network
 * error and shows a toast before the inherited onError call and logging run.
 */
package com.privinor.park.util;

import androidx.annotation.NonNull;

import com.privinor.park.base.ParkApplication;
import com.privinor.park.view.EmptyLayout;

import retrofit2.Call;

public abstract class EmptyLayoutCallback extends StringCallback {
    private EmptyLayout emptyLayout;

    protected EmptyLayoutCallback(EmptyLayout emptyLayout) {
        this.emptyLayout = emptyLayout;
    }

    /**
     * Without a layout, only the toast and the inherited handling happen.
     */
    protected EmptyLayoutCallback() {
    }

    @Override
    public void onFailure(@NonNull Call<String> call, Throwable t) {
        // Any exception here, including one from the subclass's onError, is only printed.
        try {
            if (emptyLayout != null) emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            ParkApplication.showShortToast("请检查网络！");
            super.onFailure(call, t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
