/*
 * Two-outcome callback: onError on failure, or onSuccess carrying an int result.
 */
package com.privinor.park.callback;

public interface BadgeCallback {
    void onError();

    void onSuccess(int result);
}
