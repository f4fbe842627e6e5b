/*
 * Thin subclass of the Java-WebSocket client that fills every abstract callback with a Logger
 * line, so it can be connected as it is.
 */
package com.privinor.park.util;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * WebSocket client whose callbacks only log. Subclasses override onMessage to use the frames.
 */
public class BaseWebSocketClient extends WebSocketClient {

    public BaseWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    /**
     * draft sets the protocol draft used for the handshake. The one-argument constructor uses the
     * library default.
     */
    public BaseWebSocketClient(URI serverUri, Draft draft) {
        super(serverUri, draft);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Logger.info("socket open: " + getURI());
    }

    @Override
    public void onMessage(String message) {
        // Only logs, so a client that must react to incoming frames needs a subclass.
        Logger.info("socket message: " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Logger.info("socket close: " + code + " " + reason + " remote=" + remote);
    }

    @Override
    public void onError(Exception ex) {
        // Nothing here closes or reconnects after an error.
        Logger.error("socket error: " + ex);
    }
}
