/*
 * Reuses MeetingEntity.Meeting as its data, so a detail response and a list entry have the same
 * shape.
 */
package com.privinor.park.bean;

public class MeetingDetailEntity extends BaseEntity {

    private MeetingEntity.Meeting data;

    public MeetingEntity.Meeting getData() {
        return data;
    }


}
