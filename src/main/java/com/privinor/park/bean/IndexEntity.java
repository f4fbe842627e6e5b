/*
 * Response wrapper for the index data, which combines a list of BannerData, a Count of counters
 * and a list of Notice entries in one payload.
 */
package com.privinor.park.bean;

import java.util.ArrayList;

public class IndexEntity extends BaseEntity {
    private Index data;

    public Index getData() {
        return data;
    }

    public class Index {
        private ArrayList<BannerData> banner;
        /**
         * Same Count type whose header and message totals are derived from its fields.
         */
        private Count count;
        private ArrayList<Notice> notice;

        public ArrayList<BannerData> getBanner() {
            return banner;
        }

        public Count getCount() {
            return count;
        }

        public ArrayList<Notice> getNotice() {
            return notice;
        }
    }
}
