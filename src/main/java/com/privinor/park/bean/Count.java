/*
 * Badge-style counters read from a response, with two derived totals and methods that step single
 * counters up or down. The totals are recomputed on every call, so they always reflect the latest
 * decrements.
 */
package com.privinor.park.bean;

public class Count extends Base {
    private int feed = 0;
    private int express = 0;
    private int bills = 0;
    private int chat = 0;
    private int water = 0;
    private int temp = 0;
    private int collect = 0;
    private int about_me = 0;
    private int feed_max = 0;
    /**
     * Has no explicit initializer but, as an int field, still starts at 0 like the others.
     */
    private int shopUnPayNum ;

    public int getAbout_me() {
        return about_me;
    }

    public int getBills() {
        return bills;
    }

    public int getChat() {
        return chat;
    }

    public int getCollect() {
        return collect;
    }

    public int getExpress() {
        return express;
    }

    public int getFeed() {
        return feed;
    }

    /**
     * Adds express, bills, chat and water but leaves out feed; for example 2 + 1 + 0 + 3 gives 6.
     */
    public int getHeaderCount() {
        return express + bills + chat + water;
    }

    /**
     * The header total plus feed; with feed at 4, the example above gives 10.
     */
    public int getMsgCount() {
        return express + bills + chat + water + feed;
    }

    public int getTemp() {
        return temp;
    }

    /**
     * Returns bills itself, so it drops whenever setBillsDownOne runs.
     */
    public int getUnPay() {
        return bills;
    }

    public int getWater() {
        return water;
    }

    /**
     * Decrements with no lower bound, so a count already at 0 becomes -1; the same holds for
     * express and water.
     */
    public void setBillsDownOne() {
        bills--;
    }

    public void setChat(int chat) {
        this.chat = chat;
    }

    public void setExpressDownOne() {
        express--;
    }

    public void setFeedUp() {
        feed++;
    }

    public void setWaterDownOne() {
        water--;
    }

    public int getFeed_max() {
        return feed_max;
    }

    public int getShopUnPayNum() {
        return shopUnPayNum;
    }
}
