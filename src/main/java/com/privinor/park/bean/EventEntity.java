/*
 * Response wrapper for a list of events: data.list holds Event entries, each carrying text,
 * creation time, image strings and status and type codes on top of what it inherits from Base.
 */
package com.privinor.park.bean;

import java.util.ArrayList;

public class EventEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private ArrayList<Event> list;

        public ArrayList<Event> getList() {
            return list;
        }
    }

    /**
     * Also a non-static inner class, so building one needs an enclosing EventEntity instance.
     */
    public class Event extends Base {
        private String content;
        private String createTime;
        private ArrayList<String> imgs;
        private int status;
        private int type;

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public ArrayList<String> getImgs() {
            return imgs;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }
    }
}
