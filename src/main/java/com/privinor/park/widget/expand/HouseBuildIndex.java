/*
 * Holds HouseBuild entries grouped under string titles, plus a separate list of titles; getTitle
 * reads the section key from the grouped list, not from titles. isNumeric is true only when
 * Integer.parseInt accepts the string, so null, empty or out-of-range text gives false.
 */
package com.privinor.park.widget.expand;

import com.privinor.park.bean.HouseBuild;

import java.util.ArrayList;

/**
 * 小区楼栋索引
 *
 */
public class HouseBuildIndex {
    private ArrayList<String> titles = new ArrayList<>();
    private GroupedList<String, HouseBuild> builds = new GroupedList<>();

    public HouseBuildIndex() {
    }

    public static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getTitle(int section) {
        return builds.getKey(section);
    }

    public GroupedList<String, HouseBuild> getBuilds() {
        return builds;
    }

    public ArrayList<String> getTitles() {
        return titles;
    }
}
