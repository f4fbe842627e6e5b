package com.privinor.park.callback;

public interface MessageCallback {
    void onStart();
    void onMessage(String text);
}
