/*
 * A home-screen module: an int type chosen from the constants below, plus a badge count, name,
 * icon, url and the fragment class to open. isEmpty marks placeholder entries by their type.
 */
package com.privinor.park.bean;

import com.privinor.park.base.fragments.BaseFragment;

public class Module extends Base {

    public static final int CHAT = 1;
    public static final int VALUATION = 2;
    public static final int REPAIR = 3;
    public static final int FEE = 4;
    public static final int ACCESS = 5;
    public static final int MOBILE = 6;
    public static final int REPORT = 7;
    public static final int EVENT = 9;
    public static final int MEETING = 12;
    /**
     * Breaks the 1 to 13 sequence on purpose, so a placeholder never matches a real module type.
     */
    public static final int EMPTY = 20;
    public static final int ADVICE = 13;
    public static final int FACE = 10;
    public static final int DOOR = 8;
    public static final int PASSAGE = 11;

    private int badge = 0;
    private String name;
    private String icon;
    private int type;
    private String url;
    /**
     * Bounded to BaseFragment subclasses, so only a fragment class deriving from BaseFragment can
     * be stored here.
     */
    private Class<? extends BaseFragment> fragment;

    public int getBadge() {
        return badge;
    }

    public Class<? extends BaseFragment> getFragment() {
        return fragment;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Decided only by type, so a module built with EMPTY counts as empty whatever its other fields
     * hold.
     */
    public boolean isEmpty() {
        return type == EMPTY;
    }

    /**
     * Sets only type; name, icon, url and fragment stay null and badge stays 0.
     */
    public Module(int type) {
        this.type = type;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }
}
