/*
 * Wraps an event code, with an optional payload, in EventCenter and posts it on the default
 * EventBus.
 */
package com.privinor.park.util;

import com.privinor.park.bean.EventCenter;

public class EventCenterUtil {

    public static void postEvent(int eventCode) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventCenter<>(eventCode));
    }

    public static void postEventWithData(int eventCode, Object data) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventCenter<>(eventCode, data));
    }
}
