/*
 * Base for server response wrappers: holds the status code and message, and each subclass here
 * adds its own data field.
 */
package com.privinor.park.bean;

public class BaseEntity {
    protected int code;
    protected String message;

    public final static int TYPE_TITLE = 0;
    public final static int TYPE_ITEM = 1;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
