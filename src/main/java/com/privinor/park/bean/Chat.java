/*
 * Chat message bean that also serves as a multi-type list entry. getItemType returns the message
 * type, so a multi-item adapter picks the text, image-url or local-image layout from type alone.
 * Server history and locally built messages use the same fields.
 */
package com.privinor.park.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One chat message. reply_id 0 is a message the user sent; type 1 text, 2 image url, 3 local
 * image path; status 0 sending, 1 sent, 2 failed (history from the server counts as sent);
 * create_at is epoch seconds. show is UI state only.
 */
public class Chat extends Base implements MultiItemEntity {
    private int reply_id;
    private String content;
    private int type;
    private String create_at;
    /**
     * Starts at 1, so a message parsed without a status key shows as sent. A message built locally
     * also counts as sent until setStatus is called.
     */
    private int status = 1;
    /**
     * Gson skips transient fields, so show is never sent and always starts false after parsing.
     */
    private transient boolean show;

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
