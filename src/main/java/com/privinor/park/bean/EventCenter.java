/*
 * Immutable pair of an event code and a payload. The one-argument constructor leaves data null, so
 * receivers must check getData before using it.
 */
package com.privinor.park.bean;

/**
 * The event carried by EventBus: a code (see CODE) and optional data.
 */
public class EventCenter<T> {
    private int eventCode;
    private T data;

    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
