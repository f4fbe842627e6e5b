/*
 * A Base record that adds one file string.
 */
package com.privinor.park.bean;

public class Img extends Base {
    private String file;

    public String getFile() {
        return file;
    }
}
