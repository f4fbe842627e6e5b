/*
 * Row model for a multi-type adapter list: each Mine is either a divider or an item with an icon
 * resource, a name and a hint. getItemType turns that choice into 0 for a divider and 1 for an
 * item.
 */
package com.privinor.park.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Mine extends Base implements MultiItemEntity {
    private int drawable;
    private String name;
    private String hint;
    private boolean isDivide = false;

    /**
     * Divider constructor; drawable stays 0 and name and hint stay null.
     */
    public Mine(boolean isDivide) {
        setDivide(isDivide);
    }

    public Mine(int id, int drawable, String name, String hint) {
        // Assigns the id field inherited from Base.
        this.id = id;
        this.drawable = drawable;
        this.name = name;
        this.hint = hint;
    }

    public Mine(int id, int drawable, String name) {
        this.id = id;
        this.drawable = drawable;
        this.name = name;
        // Sets hint to an empty string rather than null, so getHint never returns null for items
        // built this way.
        this.hint = "";
    }

    public int getDrawable() {
        return drawable;
    }

    public String getHint() {
        return hint;
    }

    @Override
    public int getItemType() {
        // A divider yields 0; every other row yields 1, including one later switched with
        // setDivide(false).
        if (isDivide) {
            return 0;
        }
        return 1;
    }

    public String getName() {
        return name;
    }

    public boolean isDivide() {
        return isDivide;
    }

    public void setDivide(boolean divide) {
        isDivide = divide;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setName(String name) {
        this.name = name;
    }
}
