/*
 * Tracks JPush tag requests by sequence number between sending and the asynchronous result.
 * handleTagAliasAction records the bean and calls JPushInterface. handleTagOperatorResult looks
 * the bean up when the result comes, and removes it on success or on a final error. On a retriable
 * error, retryActionIfNeeded schedules the same call again on the main thread. Both paths share
 * the SparseArray, which is not thread-safe.
 */
package com.privinor.park.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.privinor.park.bean.TagAliasBean;

/**
 * Sends JPush tag actions (2 set, 4 clean, as TagAliasUtil uses them), each under a sequence
 * number, and keeps them until the matching result arrives (PushMessageReceiver.onTagOperatorResult).
 * A timed-out or busy result is tried again after a minute.
 */
public class PushManager {
    public static final int ACTION_SET = 2;
    public static final int ACTION_CLEAN = 4;

    /**
     * One minute in milliseconds, the wait before a retried action is sent again.
     */
    private static final int DELAY_RETRY = 60 * 1000;
    /**
     * Lazy singleton created under the class lock in getInstance, so the pending map lasts as long
     * as the process.
     */
    private static PushManager instance;

    /**
     * Keyed by sequence. An entry stays until success or a final failure, and a retry reuses the
     * same sequence and bean.
     */
    private final SparseArray<TagAliasBean> pendingActions = new SparseArray<>();
    /**
     * Bound to the main looper, so retries always run on the main thread, whatever thread the
     * result came on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void handleTagAliasAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        Logger.info("push action " + sequence + ": " + tagAliasBean);
        // Alias actions are rejected before being recorded, so no pending entry is left for them.
        if (tagAliasBean.isAliasAction) {
            Logger.error("unsupported alias action " + tagAliasBean.action);
            return;
        }
        // Recorded before the JPush call, so a result that arrives quickly still finds its entry.
        pendingActions.put(sequence, tagAliasBean);
        switch (tagAliasBean.action) {
            case ACTION_SET:
                JPushInterface.setTags(context, sequence, tagAliasBean.tags);
                break;
            case ACTION_CLEAN:
                JPushInterface.cleanTags(context, sequence);
                break;
            default:
                // An unknown action sends nothing, so its entry is removed again at once.
                pendingActions.remove(sequence);
                Logger.error("unsupported tag action " + tagAliasBean.action);
                break;
        }
    }

    public void handleTagOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        TagAliasBean tagAliasBean = pendingActions.get(sequence);
        // A result for a sequence that was never recorded here, or was already removed, is logged
        // and ignored.
        if (tagAliasBean == null) {
            Logger.error("no tag action for sequence " + sequence);
            return;
        }
        int errorCode = jPushMessage.getErrorCode();
        if (errorCode == 0) {
            pendingActions.remove(sequence);
            Logger.info("tag action " + sequence + " done: " + tagAliasBean);
        } else if (!retryActionIfNeeded(context, sequence, errorCode, tagAliasBean)) {
            pendingActions.remove(sequence);
            Logger.error("tag action " + sequence + " failed, errorCode=" + errorCode);
        }
    }

    /**
     * 6002 (timeout) and 6014 (server busy) are worth another try.
     */
    private boolean retryActionIfNeeded(final Context context, final int sequence, int errorCode,
                                        final TagAliasBean tagAliasBean) {
        if (errorCode != 6002 && errorCode != 6014) {
            return false;
        }
        // The retry calls handleTagAliasAction with the same sequence, which records the bean
        // again and resends it. For example, a 6002 at time 0 resends after 60 s, and each further
        // 6002 or 6014 waits another minute.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleTagAliasAction(context, sequence, tagAliasBean);
            }
        }, DELAY_RETRY);
        return true;
    }
}
