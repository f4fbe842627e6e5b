/*
 * Keeps one app-wide WebSocket chat connection and turns incoming text frames into Chat objects
 * for a listener. getInstance builds the singleton once and wires the listener into
 * messageListener, and the inner socket passes every frame to it. connect opens the socket on a
 * background executor, blocking until the handshake ends, and the connected flag decides whether
 * connect or close does anything. destroy only drops the static reference, so close has to be
 * called first to shut the socket.
 */
package com.privinor.park.util;

import org.java_websocket.drafts.Draft;
import com.privinor.park.AppContext;
import com.privinor.park.ExecutorHelper;
import com.privinor.park.bean.Chat;
import com.privinor.park.callback.StringCallback;

import java.net.URI;

import org.json.JSONObject;

public class ChatSocketManager {
    /**
     * Set once by getInstance and cleared by destroy; the next getInstance after destroy builds a
     * new manager with its own listener.
     */
    private static ChatSocketManager instance;
    /**
     * Written on the executor thread in connect and read in close, and is also set to false by
     * close; while it is true, connect does nothing.
     */
    private boolean connected = false;

    public interface ChatListener {
        void onChatReceived(Chat chat);
    }

    private ChatWebSocket socket;

    /**
     * Built in the constructor; the socket reads it for every frame, so a socket must never exist
     * without a manager.
     */
    private StringCallback messageListener;

    private class ChatWebSocket extends BaseWebSocketClient {

        public ChatWebSocket(URI serverUri, Draft draft) {
            super(serverUri, draft);
        }

        public ChatWebSocket(URI serverUri) {
            super(serverUri);
        }

        @Override
        public void onMessage(String message) {
            // Runs the base client's handling first, then parses the frame.
            super.onMessage(message);
            messageListener.onText(message);
        }
    }

    /**
     * The listener is captured here, so only the first caller's listener of getInstance ever
     * receives chats.
     */
    private ChatSocketManager(final ChatListener listener) {
        messageListener = new StringCallback() {
            @Override
            public void onText(String text) {
                try {
                    Logger.error("get=" + text);
                    JSONObject object = new JSONObject(text);
                    // Frames whose action is "choose" are control messages and are dropped before
                    // any chat is built.
                    if (object.optString("action").equals("choose")) {
                        return;
                    }
                    int type = object.optInt("type");
                    String content = object.optString("content");
                    // optString returns "" when content is missing, so frames without text never
                    // reach the listener.
                    if (!content.equals("")) {
                        final Chat chat = new Chat();
                        // Every received chat gets reply_id 1 and a creation time in whole seconds
                        // from the device clock, not from the server.
                        chat.setReply_id(1);
                        chat.setContent(content);
                        chat.setType(type);
                        chat.setCreate_at(String.valueOf(System.currentTimeMillis() / 1000));
                        listener.onChatReceived(chat);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Any listener passed after the first call is ignored.
     */
    public static ChatSocketManager getInstance(final ChatListener listener) {
        if (instance == null) {
            instance = new ChatSocketManager(listener);
        }
        return instance;
    }

    public void close() {
        try {
            if (connected) {
                socket.close();
                connected = false;
            }
            Logger.error("close");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect() {
        ExecutorHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!connected) {
                        final URI uri = new URI("ws://im.example:9797/websocket/channel_user/" + AppContext.uid);
                        socket = new ChatWebSocket(uri);
                        // connectBlocking waits on this executor thread for the handshake and
                        // returns false on failure, so a failed attempt leaves connected false and
                        // a later connect can retry.
                        connected = socket.connectBlocking();
                        Logger.error("connect=" + connected);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void destroy() {
        Logger.error("destroy");
        instance = null;
    }
}
