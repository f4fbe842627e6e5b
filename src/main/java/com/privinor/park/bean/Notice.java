/*
 * A notice record on top of Base: creation time, image, an int pv count, a title and a url.
 */
package com.privinor.park.bean;

public class Notice extends Base {
    private String createtime;
    private String img;
    private int pv;
    private String title;
    private String url;

    public String getCreatetime() {
        return createtime;
    }

    public String getImg() {
        return img;
    }

    public int getPv() {
        return pv;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
