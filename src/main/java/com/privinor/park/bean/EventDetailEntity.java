/*
 * Response wrapper for the detail of a single event. Its data holds the text, creation time, image
 * strings, a noKey value, a list of Progress steps, status and type codes, and the UserObj
 * attached to the event.
 */
package com.privinor.park.bean;

import java.util.ArrayList;

public class EventDetailEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Non-static inner class, so every instance is bound to an enclosing EventDetailEntity.
     */
    public class Data {
        private String content;
        private String createTime;
        private ArrayList<String> imgs;
        private String noKey;
        private ArrayList<Progress> progressList;
        private int status;
        private int type;
        private UserObj usersObj;

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public ArrayList<String> getImgs() {
            return imgs;
        }

        /**
         * Exposes the noKey field under the name getNumber.
         */
        public String getNumber() {
            return noKey;
        }

        public ArrayList<Progress> getProgressList() {
            return progressList;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public UserObj getUsersObj() {
            return usersObj;
        }
    }
}
