/*
 * Response wrapper whose data is a list of Chat items, next to the inherited code and message.
 */
package com.privinor.park.bean;

import java.util.ArrayList;

public class ChatEntity extends BaseEntity {
    private ArrayList<Chat> data;

    public ArrayList<Chat> getData() {
        return data;
    }
}
