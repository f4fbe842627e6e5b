/*
 * Holds the state of one cached request: the page number given at construction, the cached
 * response text, an id and a Retrofit String callback for delivering results. Every field can be
 * changed through its setter.
 */
package com.privinor.park.bean;

import retrofit2.Callback;

public class CacheHandler {
    private int page;
    private String cacheResponse;
    private Callback<String> mHandler;
    private int id;

    /**
     * Sets only page; cacheResponse and the callback stay null and id stays 0 until their setters
     * run.
     */
    public CacheHandler(int page) {
        this.page = page;
    }

    public String getCacheResponse() {
        return cacheResponse;
    }

    public Callback<String> getHandler() {
        return mHandler;
    }

    public int getId() {
        return id;
    }

    public int getPage() {
        return page;
    }

    public void setCacheResponse(String cacheResponse) {
        this.cacheResponse = cacheResponse;
    }

    public void setHandler(Callback<String> mHandler) {
        this.mHandler = mHandler;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
