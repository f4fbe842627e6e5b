/*
 * Gson-filled holder for one banner entry. The id comes from Base, and the three strings have
 * getters only.
 */
package com.privinor.park.bean;

/**
 * One banner of indexNew data.banner. img is a relative path; id -1 marks the local placeholder.
 */
public class BannerData extends Base {
    private String img;
    private String url;
    private String title;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
