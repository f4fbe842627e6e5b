package cn.jpush.android.api;

/**
 * Stand-in for {@code cn.jpush.android.api.CmdMessage} of the JPush Android client, which no
 * registry serves. The app only names it in an override; the stand-in sends no commands.
 */
public class CmdMessage {
}
