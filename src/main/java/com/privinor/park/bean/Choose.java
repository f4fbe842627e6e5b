/*
 * Pairs an int resource with a label string and an optional tip; nothing can change them after
 * construction.
 */
package com.privinor.park.bean;

public class Choose {
    private int resource;
    private String string;
    private String tip;

    /**
     * Leaves tip null, so callers of getTip must handle null for choices built here.
     */
    public Choose(int resource, String string) {
        this.resource = resource;
        this.string = string;
    }

    public int getResource() {
        return resource;
    }

    public String getString() {
        return string;
    }

    public String getTip() {
        return tip;
    }

    public Choose(int resource, String string, String tip) {
        this.resource = resource;
        this.string = string;
        this.tip = tip;
    }
}
