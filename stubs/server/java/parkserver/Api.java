/*
 * Stand-in for the park property company's JSON API at http://wuyeapi.community.example/api/
 * (AppConfig.baseUrl): every endpoint the app calls, answered from Store. Each answer is HTTP 200
 * with {"code":1,"message":..,"data":..}; a refused request is {"code":0,"message":"<Chinese text>"}.
 */
package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static parkserver.Store.num;
import static parkserver.Store.str;

public class Api {

    private static final long CODE_LIFETIME = 10 * 60;
    private final Store store;

    public Api(Store store) {
        this.store = store;
    }

    /** The response body for an endpoint name (the path after /api/), or null when there is none. */
    public String handle(String name, Map<String, String> p) {
        synchronized (store) {
            switch (name) {
                case "login": return login(p);
                case "getRegisterCode": return sendCode("register", p);
                case "getForgetCode": return sendCode("forget", p);
                case "checkRegisterCode": return checkCode("register", p);
                case "checkForgetCode": return checkCode("forget", p);
                case "reset_pwd": return resetPwd(p);
                case "nickCheck": return nickCheck(p);
                case "cityList": return cityList();
                case "zoneList": return zoneList(p);
                case "house": return house(p);
                case "house/houseCode": return houseCode(p);
                case "user/register": return register(p);
                case "user/modify": return modify(p);
                case "user/initCastatus": return initCastatus(p);
                case "indexNew": return index(p, true);
                case "notification": return index(p, false);
                case "TaskTypeZone/getAll": return taskTypes(p);
                case "taskLaunch": return taskLaunch(p);
                case "task/list": return taskList(p);
                case "task/detail": return taskDetail(p);
                case "task/grade": return taskGrade(p);
                case "event/launch": return eventLaunch(p);
                case "myEvent": return myEvent(p);
                case "event/info": return eventInfo(p);
                case "event/updateProgress": return eventProgress(p);
                case "hy/add": return hyAdd(p);
                case "hy/list": return hyList(p);
                case "hy/get": return hyGet(p);
                case "feedback/add": return feedback(p);
                case "userChat": return userChat(p);
                case "chat/question": return chatQuestion(p);
                case "version": return ok("成功", store.version);
                default: return null;
            }
        }
    }

    /**
     * The web pages the app opens: a notice (notice/<id>.htm, counted in its pv) or an agreement page
     * from the seed (yhxy_park.htm, yszc_park.htm, aboutUs_park.htm), as HTML; null when there is none.
     */
    public String webPage(String path) {
        synchronized (store) {
            JsonObject page = store.pages.get(path);
            if (path.matches("notice/\\d+\\.htm")) {
                page = store.find(store.notices, Integer.parseInt(path.replaceAll("\\D", "")));
                if (page != null) page.addProperty("pv", num(page, "pv") + 1);
            }
            if (page == null) return null;
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(str(page, "title"))
                    + "</title></head><body><h3>" + html(str(page, "title")) + "</h3><p>" + html(str(page, "content"))
                    + "</p></body></html>";
        }
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o.toString();
    }

    static String fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", message);
        return o.toString();
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof JsonElement) o.add((String) keyValues[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) keyValues[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) keyValues[i], (Boolean) v);
            else o.addProperty((String) keyValues[i], v == null ? "" : v.toString());
        }
        return o;
    }

    static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static int i(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(s(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    /** Items of page `page` (from 1) of `rows` each. */
    private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
        int page = Math.max(1, i(p, "page"));
        int rows = i(p, "rows") > 0 ? i(p, "rows") : 20;
        JsonArray out = new JsonArray();
        for (int k = (page - 1) * rows; k < list.size() && k < page * rows; k++) {
            out.add(list.get(k));
        }
        return out;
    }

    /** The `images` field as the app sends it: upload JSON [{"file":..}], a JSON array of paths, or "a,b". */
    private static JsonArray images(String value) {
        JsonArray out = new JsonArray();
        if (value.isEmpty()) return out;
        try {
            JsonElement e = JsonParser.parseString(value);
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    if (x.isJsonObject()) out.add(str(x.getAsJsonObject(), "file"));
                    else if (x.isJsonPrimitive()) out.add(x.getAsString());
                }
                return out;
            }
        } catch (RuntimeException ignored) {
            // plain text: comma separated paths
        }
        for (String path : value.split(",")) {
            if (!path.trim().isEmpty()) out.add(path.trim());
        }
        return out;
    }

    private JsonObject count(int uid) {
        Integer chat = store.unreadChat.get(uid);
        return obj("id", 0, "feed", 0, "express", 0, "bills", 0, "chat", chat == null ? 0 : chat,
                "water", 0, "temp", 0, "collect", 0, "about_me", 0, "feed_max", 0, "shopUnPayNum", 0);
    }

    private JsonObject userView(JsonObject u) {
        int zoneId = num(u, "zone_id");
        JsonObject zone = store.zone(zoneId);
        JsonObject house = store.house(zoneId, num(u, "house_code"));
        JsonArray modules = new JsonArray();
        for (JsonObject m : store.modules) {
            modules.add(m.deepCopy());
        }
        return obj("id", num(u, "uid"), "zone_id", zoneId, "z_name", str(zone, "name"),
                "nick", str(u, "nick"), "mobile", str(u, "mobile"), "relationship", str(u, "relationship"),
                "house_code", num(u, "house_code"), "house_id", house == null ? 0 : num(house, "build"),
                "avtar", str(u, "avtar"), "sex", num(u, "sex"), "name", str(u, "name"), "cno", "",
                "signature", str(u, "signature"), "cityName", str(zone, "city"),
                "houseCodeName", house == null ? "" : str(house, "name"), "address", store.address(u),
                "lat", "", "lng", "", "hasFeed", 0, "hoster", "",
                "online", str(zone, "online"), "offline", str(zone, "offline"), "type", num(u, "type"),
                "count", count(num(u, "uid")), "module", modules, "ca_status", num(u, "ca_status"),
                "isOpenDk", false, "isOpenZx", false, "isOpenShop", false);
    }

    private String login(Map<String, String> p) {
        String mobile = s(p, "mobile");
        if (mobile.isEmpty() || s(p, "passWord").isEmpty()) return fail("手机号和密码不能为空");
        JsonObject u = store.userByMobile(mobile);
        if (u == null) return fail("该手机号尚未注册");
        if (!str(u, "password").equals(s(p, "passWord"))) return fail("密码错误，请重新输入");
        return ok("登录成功", userView(u));
    }

    private String sendCode(String purpose, Map<String, String> p) {
        String mobile = s(p, "mobile");
        if (!isMobile(mobile)) return fail("请输入正确的手机号");
        JsonObject u = store.userByMobile(mobile);
        if (purpose.equals("register") && u != null) return fail("该手机号已注册，请直接登录");
        if (purpose.equals("forget") && u == null) return fail("该手机号尚未注册");
        String code = store.newSmsCode(purpose, mobile);
        System.out.println("[parkserver] SMS code (" + purpose + ") for " + mobile + ": " + code);
        return ok("验证码已发送", null);
    }

    private String checkCode(String purpose, Map<String, String> p) {
        String mobile = s(p, "mobile");
        String[] sent = store.smsCodes.get(purpose + ":" + mobile);
        if (sent == null) return fail("请先获取验证码");
        if (Long.parseLong(Store.now()) - Long.parseLong(sent[1]) > CODE_LIFETIME) {
            return fail("验证码已过期，请重新获取");
        }
        if (!sent[0].equals(s(p, "code"))) return fail("验证码错误");
        store.smsCodes.remove(purpose + ":" + mobile);
        store.verified.add(purpose + ":" + mobile);
        return ok("验证成功", null);
    }

    private String resetPwd(Map<String, String> p) {
        String mobile = s(p, "mobile");
        JsonObject u = store.userByMobile(mobile);
        if (u == null) return fail("该手机号尚未注册");
        if (!store.verified.contains("forget:" + mobile)) return fail("请先验证手机号");
        if (s(p, "pwd").length() < 6) return fail("密码不能小于6位");
        u.addProperty("password", s(p, "pwd"));
        store.verified.remove("forget:" + mobile);
        return ok("密码重置成功", null);
    }

    private String nickCheck(Map<String, String> p) {
        String nick = s(p, "nick");
        if (nick.isEmpty()) return fail("昵称不能为空");
        if (store.userByNick(nick) != null) return fail("该昵称已被使用");
        return ok("昵称可以使用", null);
    }

    private String cityList() {
        JsonArray out = new JsonArray();
        for (String city : store.cities) {
            out.add(obj("city", city));
        }
        return ok("成功", out);
    }

    private String zoneList(Map<String, String> p) {
        String city = s(p, "city");
        JsonArray out = new JsonArray();
        for (JsonObject z : store.zones) {
            if (city.isEmpty() || str(z, "city").equals(city)) {
                out.add(obj("id", num(z, "id"), "name", str(z, "name")));
            }
        }
        return ok("成功", out);
    }

    private String house(Map<String, String> p) {
        int zoneId = i(p, "zoneId");
        if (store.zone(zoneId) == null) return fail("园区不存在");
        TreeMap<String, JsonArray> groups = new TreeMap<>();
        for (JsonObject b : store.builds) {
            if (num(b, "zone_id") != zoneId) continue;
            JsonArray group = groups.get(str(b, "tag"));
            if (group == null) groups.put(str(b, "tag"), group = new JsonArray());
            boolean expand = b.has("rooms");
            group.add(obj("name", str(b, "name"), "expand", expand, "house", expand ? num(b, "id") : 0,
                    "houseCode", expand ? 0 : num(b, "houseCode")));
        }
        if (groups.isEmpty()) return fail("该园区暂无房号");
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            out.add(obj("tag", e.getKey(), "value", e.getValue()));
        }
        return ok("成功", out);
    }

    private String houseCode(Map<String, String> p) {
        JsonObject b = store.build(i(p, "zoneId"), i(p, "house"));
        if (b == null || !b.has("rooms")) return fail("楼栋不存在");
        JsonArray out = new JsonArray();
        for (JsonElement r : b.getAsJsonArray("rooms")) {
            out.add(obj("houseCode", num(r.getAsJsonObject(), "houseCode"),
                    "houseName", str(r.getAsJsonObject(), "houseName")));
        }
        return ok("成功", out);
    }

    private String register(Map<String, String> p) {
        String mobile = s(p, "mobile");
        if (!isMobile(mobile)) return fail("请输入正确的手机号");
        if (store.userByMobile(mobile) != null) return fail("该手机号已注册，请直接登录");
        if (!store.verified.contains("register:" + mobile)) return fail("请先验证手机号");
        if (s(p, "pwd").length() < 6) return fail("密码不能小于6位");
        if (s(p, "name").isEmpty()) return fail("请填写真实姓名");
        if (s(p, "nick").isEmpty()) return fail("昵称不能为空");
        if (store.userByNick(s(p, "nick")) != null) return fail("该昵称已被使用");
        int zoneId = i(p, "zone_id");
        if (store.zone(zoneId) == null) return fail("请选择园区");
        if (store.house(zoneId, i(p, "house_code")) == null) return fail("请选择房号");
        int uid = store.nextId();
        JsonObject u = obj("uid", uid, "mobile", mobile, "password", s(p, "pwd"), "name", s(p, "name"),
                "nick", s(p, "nick"), "sex", i(p, "sex") == 2 ? 2 : 1, "avtar", s(p, "avtar"),
                "zone_id", zoneId, "house_code", i(p, "house_code"), "relationship", s(p, "relationship"),
                "type", i(p, "type"), "ca_status", 1, "signature", "");
        store.users.add(u);
        store.verified.remove("register:" + mobile);
        return ok("注册成功，等待物业审核", obj("uid", uid, "ca_status", 1));
    }

    private String modify(Map<String, String> p) {
        JsonObject u = store.user(i(p, "uid"));
        if (u == null) return fail("用户不存在");
        if (p.containsKey("avtar")) {
            if (s(p, "avtar").isEmpty()) return fail("头像不能为空");
            u.addProperty("avtar", s(p, "avtar"));
            return ok("头像修改成功", obj("avtar", s(p, "avtar")));
        }
        if (p.containsKey("name")) {
            if (s(p, "name").isEmpty()) return fail("姓名不能为空");
            u.addProperty("name", s(p, "name"));
            return ok("修改成功", obj("name", s(p, "name")));
        }
        if (p.containsKey("nick")) {
            JsonObject other = store.userByNick(s(p, "nick"));
            if (s(p, "nick").isEmpty()) return fail("昵称不能为空");
            if (other != null && other != u) return fail("该昵称已被使用");
            u.addProperty("nick", s(p, "nick"));
            return ok("修改成功", obj("nick", s(p, "nick")));
        }
        if (p.containsKey("relationship")) {
            if (s(p, "relationship").isEmpty()) return fail("关系不能为空");
            u.addProperty("relationship", s(p, "relationship"));
            return ok("修改成功", obj("relationship", s(p, "relationship")));
        }
        if (p.containsKey("sex")) {
            int sex = i(p, "sex");
            if (sex != 1 && sex != 2) return fail("请选择性别");
            u.addProperty("sex", sex);
            return ok("修改成功", obj("sex", sex));
        }
        if (p.containsKey("house_code") || p.containsKey("zone_id")) {
            int zoneId = i(p, "zone_id");
            JsonObject zone = store.zone(zoneId);
            if (zone == null) return fail("请先选择园区");
            JsonObject house = store.house(zoneId, i(p, "house_code"));
            if (house == null) return fail("房号不存在");
            u.addProperty("zone_id", zoneId);
            u.addProperty("house_code", i(p, "house_code"));
            return ok("房号选择成功", obj("address", store.address(u), "houseCodeName", str(house, "name"),
                    "z_name", str(zone, "name")));
        }
        if (p.containsKey("type")) {
            u.addProperty("type", i(p, "type"));
            return ok("修改成功", obj("type", i(p, "type")));
        }
        return fail("没有要修改的内容");
    }

    private String initCastatus(Map<String, String> p) {
        JsonObject u = store.user(i(p, "uid"));
        if (u == null) return fail("用户不存在");
        if (num(u, "ca_status") == 2) return fail("您已通过认证");
        if (store.house(num(u, "zone_id"), num(u, "house_code")) == null) return fail("请选择园区和房号");
        u.addProperty("ca_status", 1);
        return ok("认证已提交，请耐心等待", obj("ca_status", 1));
    }

    /** indexNew (first page, or only the counts with include=count) and notification (any page). */
    private String index(Map<String, String> p, boolean first) {
        int uid = i(p, "uid");
        if (first && s(p, "include").equals("count")) return ok("成功", obj("count", count(uid)));
        int zoneId = i(p, "zoneId");
        JsonArray banner = new JsonArray();
        for (JsonObject b : store.banners) {
            if (num(b, "zone_id") == 0 || num(b, "zone_id") == zoneId) {
                banner.add(obj("id", num(b, "id"), "img", str(b, "img"), "url", str(b, "url"), "title", str(b, "title")));
            }
        }
        List<JsonObject> notices = new ArrayList<>();
        for (JsonObject n : store.notices) {
            if (num(n, "zone_id") == 0 || num(n, "zone_id") == zoneId) {
                JsonObject v = obj("id", num(n, "id"), "createtime", str(n, "createtime"), "img", str(n, "img"),
                        "pv", num(n, "pv"), "title", str(n, "title"), "url", str(n, "url"));
                int k = 0;
                while (k < notices.size() && Long.parseLong(str(notices.get(k), "createtime"))
                        >= Long.parseLong(str(v, "createtime"))) {
                    k++;
                }
                notices.add(k, v);
            }
        }
        if (first) p.put("page", "1");
        return ok("成功", obj("banner", banner, "count", count(uid), "notice", page(notices, p)));
    }

    private String taskTypes(Map<String, String> p) {
        JsonObject items = store.repairItems(i(p, "zoneId"));
        JsonArray indoor = new JsonArray();
        JsonArray outdoor = new JsonArray();
        if (items != null) {
            for (JsonElement e : items.getAsJsonArray("indoor")) {
                indoor.add(obj("code", num(e.getAsJsonObject(), "code"), "title", str(e.getAsJsonObject(), "title"), "check", false));
            }
            for (JsonElement e : items.getAsJsonArray("outdoor")) {
                outdoor.add(obj("code", num(e.getAsJsonObject(), "code"), "title", str(e.getAsJsonObject(), "title"), "check", false));
            }
        }
        return ok("成功", obj("indoor", indoor, "outdoor", outdoor));
    }

    JsonObject mapEntry(String name, String phone, String result, JsonArray images) {
        return obj("id", store.nextId(), "url", "", "name", name, "phone", phone, "type", 0, "star", 0,
                "result", result, "images", images, "note", "", "isHideMobile", false, "updateTime", Store.now());
    }

    private String taskLaunch(Map<String, String> p) {
        JsonObject u = store.user(i(p, "uid"));
        if (u == null) return fail("用户不存在");
        if (num(u, "ca_status") != 2) return fail("请先完成住户认证");
        String big = s(p, "big").equals("100") ? "室内维修" : s(p, "big").equals("200") ? "公共维修" : null;
        if (big == null) return fail("请选择报修类型");
        JsonObject items = store.repairItems(i(p, "zone_id"));
        String small = null;
        if (items != null) {
            for (JsonElement e : items.getAsJsonArray(big.equals("室内维修") ? "indoor" : "outdoor")) {
                if (num(e.getAsJsonObject(), "code") == i(p, "small")) small = str(e.getAsJsonObject(), "title");
            }
        }
        if (small == null) return fail("请选择维修类别");
        if (s(p, "content").isEmpty()) return fail("请填写报修内容");
        int id = store.nextId();
        JsonArray map = new JsonArray();
        map.add(mapEntry(str(u, "name"), str(u, "mobile"), "报修已提交，等待物业受理", new JsonArray()));
        JsonObject repair = obj("id", id, "uid", num(u, "uid"), "zone_id", i(p, "zone_id"),
                "houseCode", i(p, "house_code"), "big", big, "small", small, "delay", s(p, "delay"),
                "content", s(p, "content"), "images", images(s(p, "images")), "createTime", Store.now(),
                "status", 0, "updateNotice", "待受理", "number", "BX" + Store.day() + id, "map", map);
        store.repairs.add(0, repair);
        return ok("提交成功", obj("id", id));
    }

    private JsonObject repairView(JsonObject r, boolean detail) {
        JsonObject u = store.user(num(r, "uid"));
        JsonObject zone = store.zone(num(r, "zone_id"));
        JsonObject house = store.house(num(r, "zone_id"), num(r, "houseCode"));
        JsonObject v = obj("id", num(r, "id"), "createTime", str(r, "createTime"), "big", str(r, "big"),
                "small", str(r, "small"), "content", str(r, "content"), "images", r.get("images"),
                "avtar", str(u, "avtar"), "name", str(u, "name"), "status", num(r, "status"),
                "updateNotice", str(r, "updateNotice"));
        if (detail) {
            v.addProperty("number", str(r, "number"));
            v.add("map", r.get("map"));
        } else {
            v.addProperty("zname", str(zone, "name"));
            v.addProperty("sex", num(u, "sex"));
            v.addProperty("tip", str(r, "delay"));
            v.addProperty("houseCode", num(r, "houseCode"));
            v.addProperty("address", house == null ? "" : str(zone, "name") + str(house, "name"));
        }
        return v;
    }

    private String taskList(Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : store.repairs) {
            if (num(r, "uid") == i(p, "uid")) mine.add(repairView(r, false));
        }
        return ok("成功", obj("list", page(mine, p)));
    }

    private String taskDetail(Map<String, String> p) {
        JsonObject r = store.find(store.repairs, i(p, "taskId"));
        if (r == null) return fail("报修单不存在");
        return ok("成功", repairView(r, true));
    }

    private String taskGrade(Map<String, String> p) {
        int id = i(p, "taskId") > 0 ? i(p, "taskId") : i(p, "tid");
        JsonObject r = store.find(store.repairs, id);
        if (r == null) return fail("报修单不存在");
        JsonObject u = store.user(i(p, "uid"));
        if (u == null || num(r, "uid") != num(u, "uid")) return fail("只能评价自己的报修");
        JsonArray images = images(s(p, "images"));
        if (s(p, "content").isEmpty() && images.size() == 0) return fail("请输入内容或选择图片");
        JsonObject entry = mapEntry(str(u, "name"), str(u, "mobile"), s(p, "content"), images);
        prepend(r, "map", entry);
        return ok("留言成功", obj("id", num(entry, "id")));
    }

    /** Puts an entry first in the owner's array field (timelines are kept newest first). */
    static void prepend(JsonObject owner, String key, JsonObject entry) {
        JsonArray list = new JsonArray();
        list.add(entry);
        list.addAll(owner.getAsJsonArray(key));
        owner.add(key, list);
    }

    /** An event's progress entry; type 0 from the resident, 1 from the staff. */
    static JsonObject progressEntry(String comment, JsonArray images, int type) {
        return obj("comment", comment, "createTime", Store.now(), "imgs", images, "type", type);
    }

    private String eventLaunch(Map<String, String> p) {
        JsonObject u = store.user(i(p, "uid"));
        if (u == null) return fail("用户不存在");
        if (num(u, "ca_status") != 2) return fail("请先完成住户认证");
        int type = i(p, "type");
        if (type < 0 || type > 3) return fail("报事类型错误");
        JsonArray images = images(s(p, "images"));
        if (s(p, "content").isEmpty() && images.size() == 0) return fail("请填写报事内容");
        int id = store.nextId();
        JsonArray progress = new JsonArray();
        progress.add(progressEntry("报事已提交，等待物业处理", new JsonArray(), 0));
        store.events.add(0, obj("id", id, "uid", num(u, "uid"), "type", type, "zoneId", i(p, "zoneId"),
                "houseCode", i(p, "houseCode"), "mobile", s(p, "mobile"), "content", s(p, "content"),
                "imgs", images, "createTime", Store.now(), "status", 0, "noKey", "BS" + Store.day() + id,
                "progressList", progress));
        return ok("提交成功", obj("id", id));
    }

    private String myEvent(Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject e : store.events) {
            if (num(e, "uid") == i(p, "uid")) {
                mine.add(obj("id", num(e, "id"), "content", str(e, "content"), "createTime", str(e, "createTime"),
                        "imgs", e.get("imgs"), "status", num(e, "status"), "type", num(e, "type")));
            }
        }
        return ok("成功", obj("list", page(mine, p)));
    }

    private String eventInfo(Map<String, String> p) {
        JsonObject e = store.find(store.events, i(p, "id"));
        if (e == null) return fail("报事不存在");
        JsonObject u = store.user(num(e, "uid"));
        return ok("成功", obj("content", str(e, "content"), "createTime", str(e, "createTime"), "imgs", e.get("imgs"),
                "noKey", str(e, "noKey"), "progressList", e.get("progressList"), "status", num(e, "status"),
                "type", num(e, "type"), "usersObj", obj("id", num(u, "uid"), "name", str(u, "name"),
                        "avatar", str(u, "avtar"), "createTime", str(e, "createTime"))));
    }

    private String eventProgress(Map<String, String> p) {
        JsonObject e = store.find(store.events, i(p, "id"));
        if (e == null) return fail("报事不存在");
        if (num(e, "uid") != i(p, "uid")) return fail("只能跟进自己的报事");
        JsonArray images = images(s(p, "images"));
        if (s(p, "comment").isEmpty() && images.size() == 0) return fail("请输入内容或选择图片");
        prepend(e, "progressList", progressEntry(s(p, "comment"), images, 0));
        return ok("提交成功", null);
    }

    private String hyAdd(Map<String, String> p) {
        JsonObject u = store.user(i(p, "uid"));
        if (u == null) return fail("用户不存在");
        long publishTime;
        try {
            publishTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s(p, "publishTime")).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return fail("请选择会议时间");
        }
        if (s(p, "manNum").isEmpty()) return fail("请输入会议人数");
        if (s(p, "hyTime").isEmpty()) return fail("请输入会议时长");
        int id = store.nextId();
        String now = Store.now();
        store.meetings.add(0, obj("id", id, "uid", num(u, "uid"), "createTime", now, "hyContent", s(p, "hyContent"),
                "hyTime", s(p, "hyTime"), "manNum", s(p, "manNum"), "noKey", "HY" + Store.day() + id,
                "publishTime", String.valueOf(publishTime), "reason", "", "status", 0, "type", 0));
        return ok("提交成功", obj("id", id));
    }

    private static JsonObject meetingView(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.remove("uid");
        return v;
    }

    private String hyList(Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : store.meetings) {
            if (num(m, "uid") == i(p, "uid")) mine.add(meetingView(m));
        }
        return ok("成功", obj("list", page(mine, p)));
    }

    private String hyGet(Map<String, String> p) {
        JsonObject m = store.find(store.meetings, i(p, "id"));
        if (m == null) return fail("会议申请不存在");
        return ok("成功", meetingView(m));
    }

    private String feedback(Map<String, String> p) {
        if (store.user(i(p, "uid")) == null) return fail("用户不存在");
        if (s(p, "content").isEmpty()) return fail("请填写建议内容");
        int id = store.nextId();
        JsonObject f = obj("id", id, "createTime", Store.now());
        for (Map.Entry<String, String> e : p.entrySet()) {
            f.addProperty(e.getKey(), e.getValue());
        }
        f.addProperty("id", id);
        store.feedbacks.add(f);
        return ok("提交成功", obj("id", id));
    }

    static JsonObject chatView(JsonObject c) {
        return obj("id", num(c, "id"), "reply_id", num(c, "reply_id"), "type", num(c, "type"),
                "content", str(c, "content"), "create_at", str(c, "create_at"));
    }

    /** The resident's chat, oldest first: the last `num` messages, or the last `num` before message `id`. */
    private String userChat(Map<String, String> p) {
        int uid = i(p, "uid");
        if (store.user(uid) == null) return fail("用户不存在");
        int before = i(p, "id");
        int num = i(p, "num") > 0 ? i(p, "num") : 20;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : store.chats) {
            if (num(c, "uid") == uid && (before <= 0 || num(c, "id") < before)) mine.add(c);
        }
        JsonArray out = new JsonArray();
        for (int k = Math.max(0, mine.size() - num); k < mine.size(); k++) {
            out.add(chatView(mine.get(k)));
        }
        if (before <= 0) store.unreadChat.remove(uid);
        return ok("成功", out);
    }

    /** Stores a chat message; reply_id 0 = the resident, else the staff member's id. */
    JsonObject addChat(int uid, int replyId, int type, String content) {
        JsonObject c = obj("id", store.nextId(), "uid", uid, "reply_id", replyId, "type", type,
                "content", content, "create_at", Store.now());
        store.chats.add(c);
        return c;
    }

    private String chatQuestion(Map<String, String> p) {
        int uid = i(p, "uid");
        if (store.user(uid) == null) return fail("用户不存在");
        if (s(p, "content").isEmpty() && s(p, "img").isEmpty()) return fail("内容不能为空");
        JsonArray out = new JsonArray();
        if (!s(p, "img").isEmpty()) out.add(chatView(addChat(uid, 0, 2, s(p, "img"))));
        if (!s(p, "content").isEmpty()) out.add(chatView(addChat(uid, 0, 1, s(p, "content"))));
        return ok("发送成功", out);
    }
}
