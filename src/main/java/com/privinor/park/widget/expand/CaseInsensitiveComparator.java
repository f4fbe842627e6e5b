/*
 * Orders strings alphabetically ignoring case; a null argument throws NullPointerException.
 */
package com.privinor.park.widget.expand;

import java.util.Comparator;

public class CaseInsensitiveComparator implements Comparator<String> {

    public int compare(String itemA, String itemB) {
        return itemA.compareToIgnoreCase(itemB);
    }

}
