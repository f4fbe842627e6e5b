/*
 * The logged-in user's profile on top of Base. It combines identity fields, house and zone values,
 * location strings and status codes with a Count of counters and a list of Module entries. The
 * three boolean flags are read through is-prefixed getters. Apart from nested objects, nothing
 * here can be changed after the object is filled in.
 */
package com.privinor.park.bean;

import java.util.ArrayList;

public class User extends Base {
    /**
     * Snake_case names such as zone_id and house_code sit next to camelCase ones, and each getter
     * keeps its field's spelling, as in getZone_id and getHouseCodeName.
     */
    private int zone_id;
    private String z_name;
    private String nick;
    private String mobile;
    private String relationship;
    /**
     * house_code and house_id are separate ints with their own getters.
     */
    private int house_code;
    private int house_id;
    private String avtar;
    private int sex;
    private String name;
    private String cno;
    private String signature;
    private String cityName;
    private String houseCodeName;
    private String address;
    private String lat;
    private String lng;
    private int hasFeed;
    private String hoster;
    private String online;
    private String offline;
    private int type;
    /**
     * The same Count type as IndexEntity uses; its decrement methods change this nested instance
     * in place.
     */
    private Count count;
    /**
     * The modules listed for this user; getModule returns the list itself, so changes through it
     * show up on the user.
     */
    private ArrayList<Module> module;
    private int ca_status;
    /**
     * The three flags default to false when the source data leaves them out.
     */
    private boolean isOpenDk;
    private boolean isOpenZx;
    private boolean isOpenShop;

    public String getAddress() {
        return address;
    }

    public String getAvtar() {
        return avtar;
    }

    public int getCa_status() {
        return ca_status;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCno() {
        return cno;
    }

    public Count getCount() {
        return count;
    }

    public int getHasFeed() {
        return hasFeed;
    }

    public String getHoster() {
        return hoster;
    }

    public String getHouseCodeName() {
        return houseCodeName;
    }

    public int getHouse_code() {
        return house_code;
    }

    public int getHouse_id() {
        return house_id;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMobile() {
        return mobile;
    }

    public ArrayList<Module> getModule() {
        return module;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public String getOffline() {
        return offline;
    }

    public String getOnline() {
        return online;
    }

    public String getRelationship() {
        return relationship;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public int getType() {
        return type;
    }

    public String getZ_name() {
        return z_name;
    }

    public int getZone_id() {
        return zone_id;
    }

    public boolean isOpenDk() {
        return isOpenDk;
    }

    public boolean isOpenShop() {
        return isOpenShop;
    }

    public boolean isOpenZx() {
        return isOpenZx;
    }
}
