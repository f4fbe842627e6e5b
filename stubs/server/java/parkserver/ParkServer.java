/*
 * Stand-in for every server the park app talks to, on 127.0.0.1 (stubs/hosts points the names here):
 * port 80 answers http://wuyeapi.community.example/api/* (Api), POST http://property-service.example/qn/upload
 * and the image host http://img.community.example/<path> (Upload), the web pages the app opens (notices;
 * agreements on img.park-service/img.parkapp/img.provider.example), and the property staff's side
 * under /staff/ (certify a resident, reply in a resident's chat, move a repair, an event or a meeting booking on,
 * read an SMS code, publish an app version);
 * port 9797 is the chat push socket ws://im.example:9797/websocket/channel_user/<uid> (ChatSocket).
 * Data: Store, loaded from stubs/server/seed.json (or -Dparkserver.seed=<file>), kept in memory.
 */
package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves one HTTP port and one chat socket over a Store, which the staff methods lock while they
 * read or change it. handle routes by path: /api/ to Api with query and form fields merged,
 * /qn/upload to Upload, /staff/ to the staff switch, and anything else to a stored file, then a
 * web page, then 404. start keeps one instance from the seed and, if the socket fails to start,
 * stops HTTP before rethrowing; stop clears the instance so the next start reloads the seed. reply
 * stores the image before the text, then pushes each outside the lock.
 */
public class ParkServer implements HttpHandler {

    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 80;
    public static final int CHAT_PORT = 9797;
    /** reply_id of the property staff in a chat */
    public static final int STAFF_ID = 1;

    private static ParkServer instance;

    private final Store store;
    private final Api api;
    private final Upload upload;
    private HttpServer http;
    private ChatSocket chat;
    private ExecutorService executor;

    private ParkServer(Store store) {
        this.store = store;
        this.api = new Api(store);
        this.upload = new Upload(store);
    }

    /** Starts the servers with fresh seed data, or returns the running instance. */
    public static synchronized ParkServer start() {
        if (instance != null) return instance;
        try {
            ParkServer server = new ParkServer(new Store(new File(System.getProperty("parkserver.seed",
                    "stubs/server/seed.json"))));
            server.executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "parkserver-http");
                t.setDaemon(true);
                return t;
            });
            server.http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
            server.http.createContext("/", server);
            server.http.setExecutor(server.executor);
            server.http.start();
            server.chat = new ChatSocket(HOST, CHAT_PORT);
            try {
                server.chat.startAndWait();
            } catch (Exception e) {
                server.http.stop(0);
                server.executor.shutdownNow();
                throw e;
            }
            instance = server;
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("park server did not start: " + e, e);
        }
    }

    /** Stops both ports; the next start() begins again from the seed. */
    public synchronized void stop() {
        synchronized (ParkServer.class) {
            if (instance == this) instance = null;
        }
        http.stop(0);
        executor.shutdownNow();
        try {
            chat.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Staff certifies a resident (ca_status 2). False if there is no such resident. */
    public boolean certify(int uid) {
        synchronized (store) {
            JsonObject u = store.user(uid);
            if (u == null) return false;
            u.addProperty("ca_status", 2);
            return true;
        }
    }

    /**
     * Staff replies in a resident's chat: text and/or an image path (as returned by the upload), stored
     * for userChat and pushed over the socket. False if there is no such resident or nothing to send.
     */
    public boolean reply(int uid, String content, String img) {
        content = content == null ? "" : content.trim();
        img = img == null ? "" : img.trim();
        synchronized (store) {
            if (store.user(uid) == null || (content.isEmpty() && img.isEmpty())) return false;
            if (!img.isEmpty()) api.addChat(uid, STAFF_ID, 2, img);
            if (!content.isEmpty()) api.addChat(uid, STAFF_ID, 1, content);
            Integer unread = store.unreadChat.get(uid);
            store.unreadChat.put(uid, (unread == null ? 0 : unread) + (img.isEmpty() ? 0 : 1) + (content.isEmpty() ? 0 : 1));
        }
        if (!img.isEmpty()) chat.push(uid, 2, img);
        if (!content.isEmpty()) chat.push(uid, 1, content);
        return true;
    }

    /**
     * Staff moves a repair on: its status and notice (what the lists and the detail show) and a new newest timeline
     * entry of the given type: 2 (dispatched, "text#name#text#phone" with two parts highlighted), 6 or 12 (the worker's
     * report, "text" and the phone to call unless hidden). False if there is no such repair.
     */
    public boolean moveRepair(int id, int status, String notice, int type, String result, String name, String phone,
                              boolean hideMobile) {
        synchronized (store) {
            JsonObject r = store.find(store.repairs, id);
            if (r == null) return false;
            r.addProperty("status", status);
            r.addProperty("updateNotice", notice == null ? "" : notice);
            JsonObject entry = api.mapEntry(name, phone, result, new JsonArray());
            entry.addProperty("type", type);
            entry.addProperty("isHideMobile", hideMobile);
            Api.prepend(r, "map", entry);
            return true;
        }
    }

    /** Staff moves an event on (0 待处理, 1 处理中, 2 已完成, -1 无法处理) with a progress comment. False if there is none. */
    public boolean moveEvent(int id, int status, String comment) {
        synchronized (store) {
            JsonObject e = store.find(store.events, id);
            if (e == null) return false;
            e.addProperty("status", status);
            Api.prepend(e, "progressList", Api.progressEntry(comment, new JsonArray(), 1));
            return true;
        }
    }

    /** Staff accepts (1) or refuses (-1, with a reason) a meeting booking. False if there is none or no such answer. */
    public boolean answerBooking(int id, int status, String reason) {
        reason = reason == null ? "" : reason.trim();
        synchronized (store) {
            JsonObject m = store.find(store.meetings, id);
            if (m == null || (status != 1 && status != -1) || (status == -1 && reason.isEmpty())) return false;
            m.addProperty("status", status);
            m.addProperty("reason", status == -1 ? reason : "");
            return true;
        }
    }

    /** The last SMS code sent to a mobile (register or reset), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSmsCode(mobile);
        }
    }

    /** A resident's chat, oldest first: {id, reply_id (0 = resident), type (1 text, 2 image), content, create_at}. */
    public JsonArray chat(int uid) {
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (JsonObject c : store.chats) {
                if (Store.num(c, "uid") == uid) out.add(Api.chatView(c));
            }
        }
        return out;
    }

    /** Publishes a new app version: any of androidVersion, androidBuild, androidDesc, androidUrl, enforce. */
    public void publishVersion(Map<String, String> fields) {
        synchronized (store) {
            for (String key : new String[]{"androidVersion", "androidDesc", "androidUrl"}) {
                if (fields.get(key) != null) store.version.addProperty(key, fields.get(key));
            }
            for (String key : new String[]{"androidBuild", "enforce"}) {
                if (fields.get(key) != null) store.version.addProperty(key, Integer.parseInt(fields.get(key).trim()));
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = Upload.readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            System.out.println("[parkserver] " + ex.getRequestMethod() + " "
                    + ex.getRequestHeaders().getFirst("Host") + path);
            if (path.startsWith("/api/")) {
                String answer = api.handle(path.substring(5), params(ex, body, type));
                if (answer == null) send(ex, 404, "application/json", Api.fail("接口不存在：" + path));
                else send(ex, 200, "application/json", answer);
            } else if (path.equals("/qn/upload")) {
                send(ex, 200, "application/json", upload.receive(type, body));
            } else if (path.startsWith("/staff/")) {
                staff(ex, path.substring(7), params(ex, body, type));
            } else {
                byte[] file = upload.file(path.substring(1));
                String page = file == null ? api.webPage(path.substring(1)) : null;
                if (page != null) {
                    send(ex, 200, "text/html", page);
                } else if (file == null) {
                    send(ex, 404, "text/plain", "not found: " + path);
                } else {
                    ex.getResponseHeaders().set("Content-Type", Upload.contentType(path));
                    ex.sendResponseHeaders(200, file.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", e.toString());
            } catch (Exception ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private void staff(HttpExchange ex, String action, Map<String, String> p) throws Exception {
        String answer;
        int uid = Api.i(p, "uid");
        switch (action) {
            case "certify":
                answer = certify(uid) ? Api.ok("已认证", null) : Api.fail("用户不存在");
                break;
            case "reply":
                answer = reply(uid, p.get("content"), p.get("img")) ? Api.ok("已回复", null) : Api.fail("用户不存在或内容为空");
                break;
            case "smscode":
                String code = lastSmsCode(Api.s(p, "mobile"));
                answer = code == null ? Api.fail("该手机号没有验证码") : Api.ok(code, new com.google.gson.JsonPrimitive(code));
                break;
            case "chat":
                answer = Api.ok("成功", chat(uid));
                break;
            case "repair":
                answer = moveRepair(Api.i(p, "id"), Api.i(p, "status"), p.get("notice"), Api.i(p, "type"),
                        p.get("result"), p.get("name"), p.get("phone"), "1".equals(p.get("hideMobile")))
                        ? Api.ok("已更新", null) : Api.fail("报修单不存在");
                break;
            case "event":
                answer = moveEvent(Api.i(p, "id"), Api.i(p, "status"), p.get("comment")) ? Api.ok("已更新", null)
                        : Api.fail("报事不存在");
                break;
            case "booking":
                answer = answerBooking(Api.i(p, "id"), Api.i(p, "status"), p.get("reason")) ? Api.ok("已处理", null)
                        : Api.fail("会议申请不存在，或答复须为 1（成功）或 -1（失败，附原因）");
                break;
            case "version":
                try {
                    publishVersion(p);
                    answer = Api.ok("已发布", store.version);
                } catch (NumberFormatException e) {
                    answer = Api.fail("androidBuild 和 enforce 须为数字");
                }
                break;
            default:
                send(ex, 404, "application/json", Api.fail("没有这个操作：" + action));
                return;
        }
        send(ex, 200, "application/json", answer);
    }

    /** Query string and url-encoded form fields together. */
    private static Map<String, String> params(HttpExchange ex, byte[] body, String type) throws Exception {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decode(String form, Map<String, String> p) throws Exception {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        final ParkServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[parkserver] listening on http://" + HOST + ":" + HTTP_PORT + " and ws://" + HOST + ":" + CHAT_PORT);
        synchronized (server.store) {
            for (JsonObject u : server.store.users) {
                System.out.println("[parkserver] user " + Store.str(u, "mobile") + " / " + Store.str(u, "password")
                        + " uid " + Store.num(u, "uid") + " ca_status " + Store.num(u, "ca_status"));
            }
        }
        Thread.currentThread().join();
    }
}
