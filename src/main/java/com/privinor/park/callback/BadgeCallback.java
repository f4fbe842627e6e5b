package com.privinor.park.callback;

public interface BadgeCallback {
    void onReset();

    void onCountChanged(int count);
}
