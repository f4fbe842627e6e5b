/*
 * A labelled list entry carrying a type, display text, a house code and isFirst and expand flags.
 * toString returns just the text, so any view that renders an object through toString shows the
 * label.
 */
package com.privinor.park.bean;

public class HouseBuild {
    public final int type;
    public final String text;
    public int houseCode;
    public boolean isFirst;
    public boolean expand;

    /**
     * Leaves houseCode at 0 and both flags false.
     */
    public HouseBuild(int type, String text) {
        this.type = type;
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public HouseBuild(int type, String text, int houseCode, boolean expand, boolean first) {
        this.type = type;
        this.text = text;
        this.houseCode = houseCode;
        this.expand = expand;
        isFirst = first;
    }
}
