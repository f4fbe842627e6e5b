/*
 * Sends push tag requests, clearing all tags or setting a given set, by building a TagAliasBean
 * and passing it to PushManager with a sequence number. AppContext.tagSequence is read and then
 * increased after each call, so each request carries a different number.
 */
package com.privinor.park.util;

import android.content.Context;

import com.privinor.park.AppContext;
import com.privinor.park.bean.TagAliasBean;

import java.util.Set;

/**
 * Tag & Alias 工具类
 */
public class TagAliasUtil {
    /**
     * 删除Tag
     */
    public static void deleteTags(Context context) {
        TagAliasBean tagAliasBean = new TagAliasBean();
        // Clean removes all tags, so no tag set is filled in.
        tagAliasBean.action = PushManager.ACTION_CLEAN;
        tagAliasBean.isAliasAction = false;
        PushManager.getInstance().handleTagAliasAction(context, AppContext.tagSequence, tagAliasBean);
        // The request above carried the value from before this increment.
        AppContext.tagSequence++;
    }

    /**
     * 设置Tags
     */
    public static void setTags(Context context, Set<String> tagSet) {
        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.action = PushManager.ACTION_SET;
        tagAliasBean.isAliasAction = false;
        tagAliasBean.tags = tagSet;
        PushManager.getInstance().handleTagAliasAction(context, AppContext.tagSequence, tagAliasBean);
        AppContext.tagSequence++;
    }
}
