/*
 * Response wrapper for a list of meetings: data.list holds Meeting entries. Each Meeting carries
 * creation, meeting and publish times, a count, a noKey value, a reason and status and type codes.
 * MeetingDetailEntity returns the same Meeting type for a single record.
 */
package com.privinor.park.bean;

import java.util.ArrayList;

public class MeetingEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private ArrayList<Meeting> list;

        public ArrayList<Meeting> getList() {
            return list;
        }
    }

    public class Meeting extends Base {
        private String createTime;
        private String hyContent;
        private String hyTime;
        /**
         * Kept as a String, not an int, so callers must parse it before doing arithmetic.
         */
        private String manNum;
        private String noKey;
        private String publishTime;
        private String reason;
        private int status;
        private int type;

        /**
         * Returns the hyContent field under the plain name getContent.
         */
        public String getContent() {
            return hyContent;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getHyTime() {
            return hyTime;
        }

        public String getManNum() {
            return manNum;
        }

        public String getNoKey() {
            return noKey;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getReason() {
            return reason;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }
    }
}
