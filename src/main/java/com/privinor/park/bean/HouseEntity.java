/*
 * Response wrapper whose data is a list of houses, each an int code paired with a name.
 */
package com.privinor.park.bean;

import java.util.ArrayList;

public class HouseEntity extends BaseEntity {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public class Data {
        private int houseCode;
        private String houseName;

        public int getHouseCode() {
            return houseCode;
        }

        public String getHouseName() {
            return houseName;
        }
    }
}
