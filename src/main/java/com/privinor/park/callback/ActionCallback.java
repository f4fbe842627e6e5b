/*
 * Lets a tab fragment react when MainActivity's bottom navigation switches to it.
 */
package com.privinor.park.callback;

/**
 * Desc：标签点击事件回调
 */

public interface ActionCallback {
    void onTrigger();
}
