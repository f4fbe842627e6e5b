package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for {@code cn.jpush.android.api.JPushMessage} of the JPush Android client, which no
 * registry serves: the answer to a tag call, built from the extras "sequence", "errorCode" and
 * "tags" of the delivered broadcast (see JPushMessageReceiver). errorCode 0 means success.
 */
public class JPushMessage {
    private final int sequence;
    private final int errorCode;
    private final Set<String> tags;

    public JPushMessage(int sequence, int errorCode, Set<String> tags) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.tags = tags;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Set<String> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", tags=" + tags + "}";
    }
}
