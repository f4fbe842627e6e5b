/*
 * Single-method callback that hands a Chat object to its listener.
 */
package com.privinor.park.callback;

import com.privinor.park.bean.Chat;

public interface ChatCallback {
    void onChat(Chat chat);
}
