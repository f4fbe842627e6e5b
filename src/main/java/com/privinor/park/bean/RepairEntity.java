/*
 * Response wrapper for a list of repair records: data.list holds Repair entries. Each Repair adds
 * to Base the text fields (content, tip, updateNotice, address), the two names zname and name, a
 * sex code, an avtar string, the big and small strings, an image list, a house code and a status
 * code. Both Data and Repair are non-static inner classes.
 */
package com.privinor.park.bean;

import java.util.ArrayList;

public class RepairEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private ArrayList<Repair> list;

        public ArrayList<Repair> getList() {
            return list;
        }
    }

    public class Repair extends Base {
        /**
         * zname and name are separate fields with separate getters; one does not fill in the
         * other.
         */
        private String zname;
        private int sex;
        private String createTime;
        private String tip;
        private String content;
        /**
         * Image strings for the record, returned unchanged by getImages.
         */
        private ArrayList<String> images;
        private String name;
        private String updateNotice;
        private int houseCode;
        private String avtar;
        /**
         * big and small are two independent strings, each with its own getter.
         */
        private String big;
        private int status;
        private String address;
        private String small;

        public String getAddress() {
            return address;
        }

        public String getAvtar() {
            return avtar;
        }

        public String getBig() {
            return big;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getHouseCode() {
            return houseCode;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getSmall() {
            return small;
        }

        public int getStatus() {
            return status;
        }

        public String getTip() {
            return tip;
        }

        public String getUpdateNotice() {
            return updateNotice;
        }

        public String getZname() {
            return zname;
        }
    }
}
