/*
 * Shared root of the beans: it holds the numeric id that Gson reads, and callers may overwrite it
 * through setId.
 */
package com.privinor.park.bean;

/**
 * Gson fills id from the "id" key of every list and detail item.
 */
public class Base {
    protected int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
