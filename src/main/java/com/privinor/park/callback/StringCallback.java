/*
 * Single-method callback that hands a String to its listener.
 */
package com.privinor.park.callback;

/**
 * 字符串回调
 */

public interface StringCallback {
    void onText(String text);
}
