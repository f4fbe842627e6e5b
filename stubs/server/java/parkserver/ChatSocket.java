/*
 * Stand-in for the property office's chat push server at ws://im.example:9797/websocket/channel_user/<uid>
 * (util/ChatSocketManager): a resident's app connects on its own channel, and every staff reply is
 * pushed to it as a text frame {"type":1|2,"content":..}. The app sends nothing over the socket.
 */
package parkserver;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs a WebSocket server where each connection's path must end in a numeric uid, stored as its
 * attachment, else it is closed with 1008; push sends a type/content frame to that uid's open
 * connections, and startAndWait waits for onStart or a bind error.
 */
public class ChatSocket extends WebSocketServer {

    private static final String CHANNEL = "/websocket/channel_user/";
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    public ChatSocket(String host, int port) {
        super(new InetSocketAddress(host, port));
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts listening and waits until the port is bound. */
    void startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS) && failure == null) {
            throw new IllegalStateException("chat socket did not start");
        }
        if (failure != null) throw failure;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        try {
            if (!path.startsWith(CHANNEL)) throw new NumberFormatException(path);
            conn.setAttachment(Integer.parseInt(path.substring(CHANNEL.length())));
        } catch (NumberFormatException e) {
            conn.close(1008, "unknown channel " + path);
        }
    }

    /** Sends {"type","content"} to every open connection of a resident; returns how many got it. */
    public int push(int uid, int type, String content) {
        JsonObject frame = new JsonObject();
        frame.addProperty("type", type);
        frame.addProperty("content", content);
        int sent = 0;
        for (WebSocket conn : getConnections()) {
            Integer channel = conn.getAttachment();
            if (channel != null && channel == uid && conn.isOpen()) {
                conn.send(frame.toString());
                sent++;
            }
        }
        return sent;
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        } else {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
