/*
 * One progress step on an event, with a comment, a creation time, image strings and a type code;
 * EventDetailEntity.Data holds these as a list.
 */
package com.privinor.park.bean;

import java.util.ArrayList;

public class Progress {
    private String comment;
    private String createTime;
    private ArrayList<String> imgs;
    private int type;

    public String getComment() {
        return comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public int getType() {
        return type;
    }
}
