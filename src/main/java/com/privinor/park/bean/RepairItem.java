/*
 * Repair category read by Gson, in which only check can be written. Java serialization and Gson
 * both skip the transient check, so a copied or parsed item always arrives unchecked.
 */
package com.privinor.park.bean;

import java.io.Serializable;

/**
 * One repair category of TaskTypeZone/getAll. code is sent as small; check is local UI state.
 */
public class RepairItem implements Serializable {
    private int code;
    private String title;
    private transient boolean check;

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
