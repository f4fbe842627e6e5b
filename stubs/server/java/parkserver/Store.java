/*
 * Stand-in for the park property company's database behind http://wuyeapi.community.example/api/:
 * residents, cities, parks (zones), buildings and houses, repair categories, notices, banners, the
 * current app version, and everything the app posts (repairs, events, meetings, feedback, chat
 * messages, SMS codes, uploaded files). It starts from stubs/server/seed.json and lives in memory.
 */
package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Loads the seed JSON into in-memory lists and maps and offers lookups over them, each a linear
 * scan returning the first match or null. num reads any field as an int, 0 when missing or
 * non-numeric, so asking for id 0 matches a record without that field. nextId is synchronized and
 * gives 1001, 1002, and so on; the lists and maps are not, and ParkServer locks the store around
 * them. house finds a code on a building without rooms, with build 0, or on one of its rooms,
 * prefixing the building name; code 0 never matches.
 */
public class Store {

    final List<JsonObject> users = new ArrayList<>();
    final List<String> cities = new ArrayList<>();
    final List<JsonObject> zones = new ArrayList<>();
    final List<JsonObject> builds = new ArrayList<>();
    final List<JsonObject> repairItems = new ArrayList<>();
    final List<JsonObject> notices = new ArrayList<>();
    final List<JsonObject> banners = new ArrayList<>();
    final List<JsonObject> modules = new ArrayList<>();
    final Map<String, JsonObject> pages = new HashMap<>();
    JsonObject version;

    final List<JsonObject> repairs = new ArrayList<>();
    final List<JsonObject> events = new ArrayList<>();
    final List<JsonObject> meetings = new ArrayList<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    final List<JsonObject> chats = new ArrayList<>();
    /** purpose + ":" + mobile -> {code, unix seconds sent} */
    final Map<String, String[]> smsCodes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    /** purpose + ":" + mobile that passed the code check */
    final Set<String> verified = new HashSet<>();
    /** uid -> staff chat messages the resident has not fetched yet */
    final Map<Integer, Integer> unreadChat = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    private int seq = 1000;
    private final Random random = new Random();

    public Store(File seed) throws Exception {
        try (Reader reader = new InputStreamReader(Files.newInputStream(seed.toPath()), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            addAll(users, root.getAsJsonArray("users"));
            for (JsonElement e : root.getAsJsonArray("cities")) {
                cities.add(e.getAsString());
            }
            addAll(zones, root.getAsJsonArray("zones"));
            addAll(builds, root.getAsJsonArray("builds"));
            addAll(repairItems, root.getAsJsonArray("repairItems"));
            addAll(notices, root.getAsJsonArray("notices"));
            addAll(banners, root.getAsJsonArray("banners"));
            addAll(modules, root.getAsJsonArray("modules"));
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("pages").entrySet()) {
                pages.put(e.getKey(), e.getValue().getAsJsonObject());
            }
            version = root.getAsJsonObject("version");
        }
    }

    private static void addAll(List<JsonObject> list, JsonArray array) {
        if (array == null) return;
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
    }

    synchronized int nextId() {
        return ++seq;
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String day() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    JsonObject user(int uid) {
        for (JsonObject u : users) {
            if (num(u, "uid") == uid) return u;
        }
        return null;
    }

    JsonObject userByMobile(String mobile) {
        for (JsonObject u : users) {
            if (str(u, "mobile").equals(mobile)) return u;
        }
        return null;
    }

    JsonObject userByNick(String nick) {
        for (JsonObject u : users) {
            if (str(u, "nick").equals(nick)) return u;
        }
        return null;
    }

    JsonObject zone(int id) {
        for (JsonObject z : zones) {
            if (num(z, "id") == id) return z;
        }
        return null;
    }

    JsonObject build(int zoneId, int id) {
        for (JsonObject b : builds) {
            if (num(b, "zone_id") == zoneId && num(b, "id") == id) return b;
        }
        return null;
    }

    /** {"name": building + room, "build": building id} of a house code in a zone, or null. */
    JsonObject house(int zoneId, int houseCode) {
        if (houseCode == 0) return null;
        for (JsonObject b : builds) {
            if (num(b, "zone_id") != zoneId) continue;
            JsonArray rooms = b.getAsJsonArray("rooms");
            if (rooms == null) {
                if (num(b, "houseCode") == houseCode) return houseInfo(str(b, "name"), 0);
                continue;
            }
            for (JsonElement r : rooms) {
                if (num(r.getAsJsonObject(), "houseCode") == houseCode) {
                    return houseInfo(str(b, "name") + str(r.getAsJsonObject(), "houseName"), num(b, "id"));
                }
            }
        }
        return null;
    }

    private static JsonObject houseInfo(String name, int build) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("build", build);
        return o;
    }

    /** Zone name + house name of a resident, "" while no house is chosen. */
    String address(JsonObject user) {
        JsonObject h = house(num(user, "zone_id"), num(user, "house_code"));
        return h == null ? "" : str(zone(num(user, "zone_id")), "name") + str(h, "name");
    }

    JsonObject repairItems(int zoneId) {
        for (JsonObject r : repairItems) {
            if (num(r, "zone_id") == zoneId) return r;
        }
        return null;
    }

    JsonObject find(List<JsonObject> list, int id) {
        for (JsonObject o : list) {
            if (num(o, "id") == id) return o;
        }
        return null;
    }

    String newSmsCode(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + mobile, new String[]{code, now()});
        lastCodes.put(mobile, code);
        return code;
    }

    /** The last code sent to a mobile for any purpose, or null. */
    String lastSmsCode(String mobile) {
        return lastCodes.get(mobile);
    }
}
