/*
 * Response wrapper whose data splits RepairItem entries into two lists, indoor and outdoor, each
 * with its own getter.
 */
package com.privinor.park.bean;

import java.util.ArrayList;

public class RepairItemEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private ArrayList<RepairItem> indoor;
        private ArrayList<RepairItem> outdoor;

        public ArrayList<RepairItem> getIndoor() {
            return indoor;
        }

        public ArrayList<RepairItem> getOutdoor() {
            return outdoor;
        }
    }
}
