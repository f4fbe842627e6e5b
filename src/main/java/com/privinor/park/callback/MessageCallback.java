/*
 * Callback with a failure path and a success path that delivers text.
 */
package com.privinor.park.callback;

public interface MessageCallback {
    void onError();
    void onMessage(String text);
}
