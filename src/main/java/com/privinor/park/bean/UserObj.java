/*
 * A small user record on top of Base: creation time, name and avatar, where the constructor sets
 * only the avatar and leaves the other two null.
 */
package com.privinor.park.bean;

public class UserObj extends Base {
    private String createTime;
    private String name;
    private String avatar;

    public UserObj(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

}
