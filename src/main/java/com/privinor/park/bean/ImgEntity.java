/*
 * Response wrapper whose data is a list of Img records.
 */
package com.privinor.park.bean;

import java.util.ArrayList;

public class ImgEntity extends BaseEntity {

    private ArrayList<Img> data;

    public ArrayList<Img> getData() {
        return data;
    }

}
