/*
 * A repair record on top of Base with a url, contact name and phone, type and star codes, a
 * result, image strings, a note, an update time and a flag for hiding the phone.
 */
package com.privinor.park.bean;

import java.util.ArrayList;

public class RepairMap extends Base {
    private String url;
    private String name;
    private String phone;
    private int type;
    private int star;
    private String result;
    private ArrayList<String> images;
    private String note;
    private boolean isHideMobile;
    private String updateTime;

    /**
     * Returns the images field under the name getImgs.
     */
    public ArrayList<String> getImgs() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getPhone() {
        return phone;
    }

    public String getResult() {
        return result;
    }

    public int getStar() {
        return star;
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Read-only here; nothing in this class changes the flag after it is filled in.
     */
    public boolean isHideMobile() {
        return isHideMobile;
    }
}
