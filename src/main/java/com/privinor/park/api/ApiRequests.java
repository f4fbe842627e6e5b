/*
 * Builds parameter maps for server endpoints and hands each one to a ParkApiCalls helper, which
 * returns a Retrofit Call that the caller must execute or enqueue. Most methods read the current
 * user, zone and house from AppContext and AppConfig when the Call is built, not when it is sent,
 * so those values must be set before a request is built. Calls go to one of two POST helpers,
 * postParkApi or postShopApi, or to GET variants: getWithParams, getWithFingerprint, getApi and
 * downloadFile. Uploads instead turn local files into multipart parts. The face/ lookups take a
 * growing chain of keys: getBnos takes cno, getAnos adds bno, getHnos adds ano, and getFaQrcode
 * and getFaceCheck add hno.
 */
package com.privinor.park.api;

import com.privinor.park.AppConfig;
import com.privinor.park.AppContext;
import com.privinor.park.image.ImageUtil;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.MapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * api接口
 */

public class ApiRequests {
    /**
     * Only the given id is sent; unlike most methods here it adds no user or zone context.
     */
    public static Call<String> getEventInfo(int id) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "id", id);
        return ParkApiCalls.postParkApi("event/info", params);
    }

    /**
     * Zone and house come from the caller, but the applicant is always AppContext.uid, so a user
     * must be set before this is built.
     */
    public static Call<String> applyHouseAuth(int zone_id, int house_code) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "zoneId", zone_id);
        MapUtil.putInt(params, "houseCode", house_code);
        MapUtil.putInt(params, "userId", AppContext.uid);
        return ParkApiCalls.postParkApi("house/ApplyAuth", params);
    }

    /**
     * The record id is the only field sent.
     */
    public static Call<String> getExchangeDetail(int record_id) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "recordId", record_id);
        return ParkApiCalls.postParkApi("integral/exchengeDetail", params);
    }


    /**
     * The two parameters differ: file_path is the local file placed in the multipart body, while
     * filePath is sent as a separate form value under "filePath" and is omitted when null. Any
     * exception is caught and printed, and a Call with null arguments is returned instead, so
     * callers always get a Call back and see the failure only when it runs.
     */
    public static Call<String> uploadFile(String filePath, String file_path) {
        try {
            File newFile = new File(file_path);
            MultipartBody.Builder updateImageBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // OkHttp's File-backed body does not read the file here; it opens the file when the
            // request is written, so a missing file shows up when the Call runs, not in this try
            // block.
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), newFile);
            updateImageBuilder.addFormDataPart("files", newFile.getName(), imageBody);
            // The built body is used only to pull out its parts; the parts list is what reaches
            // ParkApiCalls, which is left to assemble the request.
            List<MultipartBody.Part> parts = updateImageBuilder.build().parts();
            Map<String, String> path = new HashMap<>();
            if (filePath != null) {
                path.put("filePath", filePath);
            }
            return ParkApiCalls.uploadFilesToWuye(path, parts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ParkApiCalls.uploadFilesToWuye(null, null);
    }

    /**
     * Paged listing: rows is fixed to AppContext.PAGE_SIZE and page is passed as given, and the
     * records are scoped to the current user and zone.
     */
    public static Call<String> getProductExchangeRecords(int page) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        MapUtil.putInt(params, "page", page);
        MapUtil.putInt(params, "userId", AppContext.uid);
        MapUtil.putInt(params, "zoneId", AppContext.zoneId);
        return ParkApiCalls.postParkApi("integral/productExchangeRecord", params);
    }

    /**
     * 上传文件
     */
    public static Call<String> uploadFiles(ArrayList<String> file_paths) {
        // Every path is converted by ImageUtil.toFilePath and added under the same field name
        // "files", so three paths give three parts all named "files", and a duplicate path is sent
        // twice. OkHttp's MultipartBody.Builder.build() throws when no part was added, so an empty
        // list ends in the catch block. A null list throws on the loop and is caught the same way.
        // In both cases a Call with null arguments is returned.
        try {
            MultipartBody.Builder updateImageBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String file_path : file_paths) {
                File newFile = new File(ImageUtil.toFilePath(file_path));
                RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), newFile);
                updateImageBuilder.addFormDataPart("files", newFile.getName(), imageBody);
            }
            List<MultipartBody.Part> parts = updateImageBuilder.build().parts();
            // An empty map is sent, so unlike uploadFile no "filePath" value goes with the parts.
            Map<String, String> path = new HashMap<>();
            return ParkApiCalls.uploadFilesToWuye(path, parts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above.
        return ParkApiCalls.uploadFilesToWuye(null, null);
    }

    /**
     * Sent as a GET with the map as query values; this is the only face/ call here keyed by
     * account rather than by cno.
     */
    public static Call<String> getFaceUserHouse(String account) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "account", account);
        return ParkApiCalls.getWithParams("face/getUserHousev2", params);
    }

    /**
     * Pass-through: the caller chooses both the endpoint and every parameter, and nothing from
     * AppContext is added.
     */
    public static Call<String> postToPath(String path, Map<String, String> params) {
        return ParkApiCalls.postParkApi(path, params);
    }


    /**
     * First step of the face/ lookup chain: only cno is sent.
     */
    public static Call<String> getBnos(String cno) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "cno", cno);
        return ParkApiCalls.getWithParams("face/getBnos", params);
    }

    /**
     * Same pass-through as postToPath but through postShopApi, so the path is resolved against the
     * shop API instead of the park API.
     */
    public static Call<String> postToPathWithKey(String path, Map<String, String> params) {
        return ParkApiCalls.postShopApi(path, params);
    }

    /**
     * Narrows the getBnos lookup by also sending the chosen bno.
     */
    public static Call<String> getAnos(String cno, String bno) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "cno", cno);
        MapUtil.putString(params, "bno", bno);
        return ParkApiCalls.getWithParams("face/getAnos", params);
    }


    /**
     * Builds the same parts as uploadFiles and sends them through uploadFilesToWuye; only the
     * catch branch differs, returning uploadFilesToPark(null, null) instead.
     */
    public static Call<String> uploadFilesFallback(ArrayList<String> file_paths) {
        try {
            MultipartBody.Builder updateImageBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String file_path : file_paths) {
                File newFile = new File(ImageUtil.toFilePath(file_path));
                RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), newFile);
                updateImageBuilder.addFormDataPart("files", newFile.getName(), imageBody);
            }
            List<MultipartBody.Part> parts = updateImageBuilder.build().parts();
            Map<String, String> path = new HashMap<>();
            return ParkApiCalls.uploadFilesToWuye(path, parts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the parts threw, for example on an empty or null list.
        return ParkApiCalls.uploadFilesToPark(null, null);
    }

    /**
     * Third step of the face/ chain: cno, bno and ano must all be given, as picked from the
     * earlier results.
     */
    public static Call<String> getHnos(String cno, String bno, String ano) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "cno", cno);
        MapUtil.putString(params, "bno", bno);
        MapUtil.putString(params, "ano", ano);
        return ParkApiCalls.getWithParams("face/getHnos", params);
    }

    /**
     * Sends the circle under "circleId"; praiseCircleWithComment posts to the same endpoint but
     * under "id" with a type field.
     */
    public static Call<String> praiseCircle(int circle_id) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "circleId", circle_id);
        MapUtil.putInt(params, "uid", AppContext.uid);
        return ParkApiCalls.postParkApi("circle/praise", params);
    }

    /**
     * Takes the full face/ chain key set plus the account; the fphone and fname fields are fixed
     * here and do not come from the arguments.
     */
    public static Call<String> getFaQrcode(String account, String cno, String bno, String ano, String hno) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "account", account);
        MapUtil.putString(params, "cno", cno);
        MapUtil.putString(params, "bno", bno);
        MapUtil.putString(params, "ano", ano);
        MapUtil.putString(params, "hno", hno);
        MapUtil.putString(params, "fphone", "10000000000");
        MapUtil.putString(params, "fname", "tester");
        return ParkApiCalls.postParkApi("face/getFaQrcode", params);
    }

    /**
     * Mirrors praiseCircle with the same two keys, posted to the cancel endpoint.
     */
    public static Call<String> cancelCirclePraise(int circle_id) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "circleId", circle_id);
        MapUtil.putInt(params, "uid", AppContext.uid);
        return ParkApiCalls.postParkApi("circle/cancelPraise", params);
    }

    /**
     * The house code comes from AppConfig.getHouseCode() at build time, not from an argument.
     */
    public static Call<String> getUnpaidBillNum() {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "zoneId", AppContext.zoneId);
        MapUtil.putInt(params, "houseCode", AppConfig.getHouseCode());
        return ParkApiCalls.postParkApi("bills/items/unPayNum", params);
    }

    /**
     * The orders value is a preformatted string sent as is; no encoding happens here.
     */
    public static Call<String> preCreateOrder(String orders) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "orders", orders);
        return ParkApiCalls.postShopApi("order/preCreate", params);
    }

    /**
     * The type and fid pair picks which item's comments are listed; publishUnityComment posts to
     * the same pair.
     */
    public static Call<String> getCommentList(int type, int fid, int page) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "type", type);
        MapUtil.putInt(params, "fid", fid);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        MapUtil.putInt(params, "page", page);
        return ParkApiCalls.postParkApi("unity/commentList", params);
    }

    /**
     * The caller builds the whole form; nothing is added here.
     */
    public static Call<String> register(Map<String, String> params) {
        return ParkApiCalls.postParkApi("user/register", params);
    }

    /**
     * The zone is passed in rather than read from AppContext, so houses of any zone can be listed.
     */
    public static Call<String> getHouses(int zoneId) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "zoneId", zoneId);
        return ParkApiCalls.postParkApi("house", params);
    }

    /**
     * The caller supplies every field of the reset form.
     */
    public static Call<String> resetPassword(Map<String, String> params) {
        return ParkApiCalls.postParkApi("reset_pwd", params);
    }

    public static Call<String> getIndex() {
        HashMap<String, String> params = new HashMap<>();
        // Session values are sent only when logged in; a logged-out request carries only isYq,
        // which lets the index load before login.
        if (AppContext.getAppContext().isLoggedIn()) {
            MapUtil.putInt(params, "zoneId", AppContext.zoneId);
            MapUtil.putInt(params, "uid", AppContext.uid);
            MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
            MapUtil.putInt(params, "houseCode", AppConfig.getHouseCode());
        }
        // Added in both branches, so every index request includes it.
        MapUtil.putInt(params, "isYq", 1);
        return ParkApiCalls.postParkApi("indexNew", params);
    }

    /**
     * Same fields as editShopCart; only the endpoint differs.
     */
    public static Call<String> editShopCartBatch(int storeId, String products) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "storeId", storeId);
        MapUtil.putString(params, "products", products);
        MapUtil.putInt(params, "userId", AppContext.uid);
        return ParkApiCalls.postShopApi("shopCart/editBatch", params);
    }

    /**
     * Notifications are scoped by zone only; no user id is sent.
     */
    public static Call<String> getNotifications(int page) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "zoneId", AppContext.zoneId);
        MapUtil.putInt(params, "page", page);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        return ParkApiCalls.postParkApi("notification", params);
    }

    /**
     * The new avatar value is sent together with the current user's uid to the general user/modify
     * endpoint.
     */
    public static Call<String> modifyAvatar(String avatar) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "avtar", avatar);
        MapUtil.putInt(params, "uid", AppContext.uid);
        return ParkApiCalls.postParkApi("user/modify", params);
    }

    /**
     * Plain GET of a caller-given path with no parameters.
     */
    public static Call<String> fetchByPath(String path) {
        return ParkApiCalls.getApi(path);
    }

    /**
     * Paged results for the current user within the current zone.
     */
    public static Call<String> getUserInvestResults(int page) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        MapUtil.putInt(params, "page", page);
        MapUtil.putInt(params, "zoneId", AppContext.zoneId);
        MapUtil.putInt(params, "userId", AppContext.uid);
        return ParkApiCalls.postParkApi("invest/userResult", params);
    }

    /**
     * GET with a single id; listHy returns the paged set.
     */
    public static Call<String> getHy(int id) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "id", id);
        return ParkApiCalls.getWithParams("hy/get", params);
    }

    /**
     * Pages the current user's items with the shared PAGE_SIZE.
     */
    public static Call<String> listHy(int page) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "uid", AppContext.uid);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        MapUtil.putInt(params, "page", page);
        return ParkApiCalls.getWithParams("hy/list", params);
    }

    /**
     * The status value is always sent, including 0; there is no "all" sentinel here, unlike
     * listOrders.
     */
    public static Call<String> getCircleMessages(int page, int status) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "status", status);
        MapUtil.putInt(params, "uid", AppContext.uid);
        MapUtil.putInt(params, "page", page);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        return ParkApiCalls.postParkApi("circle/message", params);
    }

    /**
     * Any negative status leaves the key out so no status filter is sent: status -1 sends only
     * userId, rows and page, while status 0 sends status=0.
     */
    public static Call<String> listOrders(int page, int status) {
        HashMap<String, String> params = new HashMap<>();
        if (status > -1) {
            MapUtil.putInt(params, "status", status);
        }
        MapUtil.putInt(params, "userId", AppContext.uid);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        MapUtil.putInt(params, "page", page);
        return ParkApiCalls.postShopApi("order", params);
    }

    public static Call<String> getOrderDetail(String orderNo) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "orderNo", orderNo);
        return ParkApiCalls.postShopApi("order/detail", params);
    }

    /**
     * The uid is an argument, so another user's circle can be fetched; most other calls use
     * AppContext.uid.
     */
    public static Call<String> getOwnCircle(int page, int uid) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "uid", uid);
        MapUtil.putInt(params, "page", page);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        return ParkApiCalls.postParkApi("ownCircle", params);
    }

    /**
     * The scanned key is sent unchanged.
     */
    public static Call<String> checkQrCode(String noKey) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "noKey", noKey);
        return ParkApiCalls.postParkApi("invest/checkQrCode", params);
    }

    /**
     * Looks up results by an owner id the caller supplies.
     */
    public static Call<String> getInvestResultByOwner(int investOwnerId) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "investOwnerId", investOwnerId);
        return ParkApiCalls.postParkApi("invest/getUserInvestResult", params);
    }

    /**
     * Scoped only by the current zone.
     */
    public static Call<String> getZonesZd() {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "zoneId", AppContext.zoneId);
        return ParkApiCalls.postParkApi("getZonesZd", params);
    }

    // 获取用户积分详情
    public static Call<String> getUserIntegralDetail() {
        // Detail for the current user only.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "userId", AppContext.uid);
        return ParkApiCalls.postParkApi("integral/getUserDetail", params);
    }

    // 获取用户积分记录
    public static Call<String> getUserIntegralRecords(int page) {
        // Paged with the shared PAGE_SIZE for the current user.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        MapUtil.putInt(params, "page", page);
        MapUtil.putInt(params, "userId", AppContext.uid);
        return ParkApiCalls.postParkApi("integral/getUserRecord", params);
    }

    /**
     * Records a door event with the current user, zone and house. The house comes from the
     * AppContext.houseCode field, while the bill calls read AppConfig.getHouseCode(), so the two
     * sources must agree for a record to match the house used elsewhere.
     */
    public static Call<String> addDoorRecord(int status, String pid, String info) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "pid", pid);
        MapUtil.putInt(params, "status", status);
        MapUtil.putString(params, "info", info);
        MapUtil.putInt(params, "userId", AppContext.uid);
        MapUtil.putInt(params, "zoneId", AppContext.zoneId);
        MapUtil.putInt(params, "houseCode", AppContext.houseCode);
        return ParkApiCalls.postParkApi("door/addRecord", params);
    }

    /**
     * Paged list of users for one circle post.
     */
    public static Call<String> getCirclePraiseUsers(int page, int circle_id) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "circleId", circle_id);
        MapUtil.putInt(params, "page", page);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        return ParkApiCalls.postParkApi("circle/praiseUser", params);
    }

    /**
     * The amount is sent as given, with no range check, so the shop API decides what a zero or
     * negative amount means.
     */
    public static Call<String> adjustShopCart(int storeId, int productId, int amount) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "storeId", storeId);
        MapUtil.putInt(params, "productId", productId);
        MapUtil.putInt(params, "amount", amount);
        MapUtil.putInt(params, "userId", AppContext.uid);
        return ParkApiCalls.postShopApi("shopCart/adjust", params);
    }

    /**
     * The user id is included with the product lookup.
     */
    public static Call<String> getStoreProductDetail(int storeId, int productId) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "storeId", storeId);
        MapUtil.putInt(params, "userId", AppContext.uid);
        MapUtil.putInt(params, "productId", productId);
        return ParkApiCalls.postShopApi("product/detail", params);
    }

    /**
     * Same fields as editShopCartBatch but sent to the single-edit endpoint.
     */
    public static Call<String> editShopCart(int storeId, String products) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "storeId", storeId);
        MapUtil.putString(params, "products", products);
        MapUtil.putInt(params, "userId", AppContext.uid);
        return ParkApiCalls.postShopApi("shopCart/edit", params);
    }

    /**
     * Only the product id is sent.
     */
    public static Call<String> getIntegralProductDetail(int productId) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "productId", productId);
        return ParkApiCalls.postParkApi("integral/productDetail", params);
    }

    /**
     * The count argument is sent under the key "integral", not as a separate quantity field.
     */
    public static Call<String> applyExchangeProduct(int productId, int count) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "userId", AppContext.uid);
        MapUtil.putInt(params, "productId", productId);
        MapUtil.putInt(params, "integral", count);
        return ParkApiCalls.postParkApi("integral/applyExchangeProduct", params);
    }

    /**
     * Lists products for the current zone, one PAGE_SIZE page at a time.
     */
    public static Call<String> getIntegralProductList(int page) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        MapUtil.putInt(params, "page", page);
        MapUtil.putInt(params, "zoneId", AppContext.zoneId);
        return ParkApiCalls.postParkApi("integral/productList", params);
    }

    /**
     * Comments on a store order; the user is always the current one.
     */
    public static Call<String> publishComment(int storeId, String orderNo, String comment) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "storeId", storeId);
        MapUtil.putString(params, "comment", comment);
        MapUtil.putString(params, "orderNo", orderNo);
        MapUtil.putInt(params, "userId", AppContext.uid);
        return ParkApiCalls.postShopApi("comment/publish", params);
    }

    /**
     * The item id goes under "id" and its kind under "type"; no user is attached to the view.
     */
    public static Call<String> postPageView(int type, int type_id) {
        HashMap<String, String> data = new HashMap<>();
        MapUtil.putInt(data, "id", type_id);
        MapUtil.putInt(data, "type", type);
        return ParkApiCalls.postParkApi("pv", data);
    }

    /**
     * The reason is always an empty string; callers cannot supply one.
     */
    public static Call<String> cancelOrder(String orderNo) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "orderNo", orderNo);
        MapUtil.putString(params, "reason", "");
        return ParkApiCalls.postShopApi("order/cancel", params);
    }

    /**
     * Paged tasks for the current user.
     */
    public static Call<String> getTaskList(int page) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "uid", AppContext.uid);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        MapUtil.putInt(params, "page", page);
        return ParkApiCalls.postParkApi("task/list", params);
    }

    /**
     * Switches to the house-auth record given; the new house is not written to AppConfig or
     * AppContext here, so local house values stay as they were until something else updates them.
     */
    public static Call<String> changeHouse(int houseAuthId) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "houseAuthId", houseAuthId);
        MapUtil.putInt(params, "userId", AppContext.uid);
        return ParkApiCalls.postParkApi("user/changeHouse", params);
    }

    /**
     * The from value is fixed at 1 for every call.
     */
    public static Call<String> getTaskDetail(int task_id) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "taskId", task_id);
        MapUtil.putInt(params, "from", 1);
        return ParkApiCalls.postParkApi("task/detail", params);
    }

    /**
     * Full face/ chain key set, keyed by phone instead of account.
     */
    public static Call<String> getFaceCheck(String phone, String cno, String bno, String ano, String hno) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "phone", phone);
        MapUtil.putString(params, "cno", cno);
        MapUtil.putString(params, "bno", bno);
        MapUtil.putString(params, "ano", ano);
        MapUtil.putString(params, "hno", hno);
        return ParkApiCalls.postParkApi("face/getFaceCheck", params);
    }

    /**
     * Like getOwnCircle, the uid comes from the caller.
     */
    public static Call<String> getReplyCircle(int page, int uid) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "uid", uid);
        MapUtil.putInt(params, "page", page);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        return ParkApiCalls.postParkApi("replyCircle", params);
    }

    public static Call<String> submitMobileCode(String path, String mobile, String code) {
        // Starts from the map returned by MapUtil.newParams() instead of a new empty HashMap, so
        // whatever that helper puts in is sent along with mobile and code.
        HashMap<String, String> params = MapUtil.newParams();
        MapUtil.putString(params, "mobile", mobile);
        MapUtil.putString(params, "code", code);
        return ParkApiCalls.postParkApi(path, params);
    }

    /**
     * Paged reports for the current user.
     */
    public static Call<String> getReports(int page) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "uid", AppContext.uid);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        MapUtil.putInt(params, "page", page);
        return ParkApiCalls.postParkApi("report", params);
    }

    public static Call<String> getReleasePark() {
        // GET with no parameters.
        return ParkApiCalls.getApi("releasePark");
    }

    /**
     * Single report by id.
     */
    public static Call<String> getReportDetail(int id) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "id", id);
        return ParkApiCalls.postParkApi("report/detail", params);
    }

    /**
     * Confirms receipt of an order on the shop API.
     */
    public static Call<String> confirmReceipt(String orderNo) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "orderNo", orderNo);
        return ParkApiCalls.postShopApi("order/confirmReceipt", params);
    }

    /**
     * Sent to the shop API with only the user id.
     */
    public static Call<String> sign() {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "userId", AppContext.uid);
        return ParkApiCalls.postShopApi("sign", params);
    }

    public static Call<String> deleteCircle(int id) {
        // The current uid is sent with the circle id.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "id", id);
        MapUtil.putInt(params, "uid", AppContext.uid);
        return ParkApiCalls.postParkApi("circle/del", params);
    }

    /**
     * Reads the current user's cart.
     */
    public static Call<String> getShopCart() {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "userId", AppContext.uid);
        return ParkApiCalls.postShopApi("shopCart", params);
    }

    /**
     * The products string lists what to remove and is passed through unchanged.
     */
    public static Call<String> cleanShopCart(String products) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "products", products);
        MapUtil.putInt(params, "userId", AppContext.uid);
        return ParkApiCalls.postShopApi("shopCart/clean", params);
    }

    public static Call<String> submitMobileRequest(String path, String mobile) {
        // Same MapUtil.newParams() starting map as submitMobileCode, without the code field.
        HashMap<String, String> params = MapUtil.newParams();
        MapUtil.putString(params, "mobile", mobile);
        return ParkApiCalls.postParkApi(path, params);
    }

    /**
     * The only method returning a raw ResponseBody, so the caller reads the bytes itself instead
     * of getting a String.
     */
    public static Call<ResponseBody> fetchResponseBody(String path) {
        return ParkApiCalls.downloadFile(path);
    }

    /**
     * The fixed contain=shopCart value asks for the store data together with the cart, for the
     * current user.
     */
    public static Call<String> getStoreAll(int storeId) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "storeId", storeId);
        MapUtil.putInt(params, "userId", AppContext.uid);
        MapUtil.putString(params, "contain", "shopCart");
        return ParkApiCalls.postShopApi("store/all", params);
    }

    /**
     * Comments for one product in one store, paged with PAGE_SIZE.
     */
    public static Call<String> getProductComments(int productId, int storeId, int page) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "storeId", storeId);
        MapUtil.putInt(params, "productId", productId);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        MapUtil.putInt(params, "page", page);
        return ParkApiCalls.postShopApi("comment", params);
    }

    /**
     * The house code is an argument here, while zone and user come from AppContext.
     */
    public static Call<String> getLscrRead(int page, int house_code) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "zoneId", AppContext.zoneId);
        MapUtil.putInt(params, "uid", AppContext.uid);
        MapUtil.putInt(params, "houseCode", house_code);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        MapUtil.putInt(params, "page", page);
        return ParkApiCalls.getWithParams("lscr/read", params);
    }

    //新缴费
    public static Call<String> getBillsV2(int page) {
        // Status is fixed at 1, so this call cannot ask for other statuses; the house comes from
        // AppConfig.getHouseCode().
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        MapUtil.putInt(params, "zoneId", AppContext.zoneId);
        MapUtil.putInt(params, "houseCode", AppConfig.getHouseCode());
        MapUtil.putInt(params, "page", page);
        MapUtil.putInt(params, "status", 1);
        return ParkApiCalls.postParkApi("bills_v2", params);
    }

    /**
     * GET for a single id.
     */
    public static Call<String> getLscr(int id) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "id", id);
        return ParkApiCalls.getWithParams("lscr/get", params);
    }

    public static Call<String> getCircleList(int page, int type) {
        // A type of 0 or below leaves the key out: type 0 lists every type, type 2 sends type=2.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "zoneId", AppContext.zoneId);
        MapUtil.putInt(params, "uid", AppContext.uid);
        if (type > 0) {
            MapUtil.putInt(params, "type", type);
        }
        MapUtil.putInt(params, "page", page);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        return ParkApiCalls.postParkApi("circle", params);
    }

    /**
     * 访问用户空间
     *
     * @param uid 用户 id
     */
    public static Call<String> getCircleUser(int uid) {
        // Only the visited uid is sent; the viewer's own id is not.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "uid", uid);
        return ParkApiCalls.postParkApi("circle/user", params);
    }

    /**
     * 获取圈子信息
     *
     * @param page      第几页
     * @param circle_id 信息 id
     */
    public static Call<String> getCircleInfo(int page, int circle_id) {
        // The current uid is sent with the circle id, together with the page of replies.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "circleId", circle_id);
        MapUtil.putInt(params, "uid", AppContext.uid);
        MapUtil.putInt(params, "page", page);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        return ParkApiCalls.postParkApi("circle/info", params);
    }

    public static Call<String> getXgRecordList(int page, String noKey) {
        // Goes through getWithFingerprint, as do the patrol/ calls below.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "noKey", noKey);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        MapUtil.putInt(params, "page", page);
        return ParkApiCalls.getWithFingerprint("xg/record/list/app", params);
    }

    /**
     * 获取聊天信息
     */
    public static Call<String> getUserChat(int id) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "uid", AppContext.uid);
        // The batch size is fixed at 20 rather than PAGE_SIZE. An id of 0 or 1 sends no id at all,
        // so only values of 2 or more act as the anchor for the next batch.
        MapUtil.putInt(params, "num", 20);
        if (id > 1) {
            MapUtil.putInt(params, "id", id);
        }
        return ParkApiCalls.postParkApi("userChat", params);
    }

    /**
     * 获取钱包记录
     */
    public static Call<String> getWalletRecords(int page, int house_code) {
        // Zone from AppContext, house from the argument, paged with PAGE_SIZE.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "zoneId", AppContext.zoneId);
        MapUtil.putInt(params, "houseCode", house_code);
        MapUtil.putInt(params, "page", page);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        return ParkApiCalls.postParkApi("wallet/readWalletRecord", params);
    }

    public static Call<String> getIndexCount() {
        // Same indexNew endpoint as getIndex, always with the session fields; include=count is
        // what tells the two apart.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "zoneId", AppContext.zoneId);
        MapUtil.putInt(params, "uid", AppContext.uid);
        MapUtil.putInt(params, "houseCode", AppConfig.getHouseCode());
        MapUtil.putString(params, "include", "count");
        return ParkApiCalls.postParkApi("indexNew", params);
    }

    public static Call<String> getWalletInfo(int house_code) {
        // Same zone and house pair as getWalletRecords, without paging.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "zoneId", AppContext.zoneId);
        MapUtil.putInt(params, "houseCode", house_code);
        return ParkApiCalls.postParkApi("wallet/getWalletInfo", params);
    }

    public static Call<String> getPatrolDevice(String noKey) {
        // The device lookup uses only the scanned key.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "noKey", noKey);
        return ParkApiCalls.getWithFingerprint("patrol/getDevice", params);
    }

    public static Call<String> getServicesNameList(String ids) {
        // The ids value is a caller-formatted string sent unchanged, scoped to the current zone.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "zoneId", AppContext.zoneId);
        MapUtil.putString(params, "ids", ids);
        return ParkApiCalls.postParkApi("services_name_list", params);
    }

    public static Call<String> getPatrolSubject(int deviceId, int version) {
        // Both values are always sent, including 0.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "deviceId", deviceId);
        MapUtil.putInt(params, "version", version);
        return ParkApiCalls.getWithFingerprint("patrol/getSubject", params);
    }

    public static Call<String> login(Map<String, String> params) {
        // The caller supplies the whole login form.
        return ParkApiCalls.postParkApi("login", params);
    }

    /**
     * 巡检记录
     */
    public static Call<String> getPatrolRecordList(int page, int deviceId, int optEid) {
        // Exactly one of deviceId and optEid is sent. With deviceId 0 and optEid 7 only optEid=7
        // goes out. With deviceId 5, optEid is dropped whatever its value.
        HashMap<String, String> params = new HashMap<>();
        //设备id大于0时按设备查询，否则按人员id查询
        if (deviceId > 0) {
            MapUtil.putInt(params, "deviceId", deviceId);
        } else {
            MapUtil.putInt(params, "optEid", optEid);
        }

        MapUtil.putInt(params, "page", page);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        return ParkApiCalls.getWithFingerprint("patrol/recordListApp", params);
    }

    public static Call<String> applyPay(String sn, String orderNo, double requiredMoney) {
        // The payment type is fixed at 0; requiredMoney goes through MapUtil.putDouble, so its
        // text format depends on that helper.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putString(params, "sn", sn);
        MapUtil.putString(params, "orderNo", orderNo);
        MapUtil.putDouble(params, "requiredMoney", requiredMoney);
        MapUtil.putInt(params, "userId", AppContext.uid);
        MapUtil.putInt(params, "payType", 0);
        return ParkApiCalls.postShopApi("pay/apply", params);

    }

    public static Call<String> getPatrolRecord(int id) {
        // Single record by id.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "id", id);
        return ParkApiCalls.getWithFingerprint("patrol/getRecord", params);
    }


    public static Call<String> submitChatQuestion(String content, String img) {
        // The online, offline and name preferences are read at build time. The zone goes under
        // "zone_id", unlike "zoneId" elsewhere.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "uid", AppContext.uid);
        MapUtil.putString(params, "online", AppConfig.getPref(AppConfig.ONLINE));
        MapUtil.putString(params, "offline", AppConfig.getPref(AppConfig.OFFLINE));
        MapUtil.putString(params, "content", content);
        // A blank image reference is left out rather than sent empty.
        if (!DateUtil.isBlank(img)) {
            MapUtil.putString(params, "img", img);
        }
        MapUtil.putString(params, "nick", AppConfig.getPref(AppConfig.NAME));
        MapUtil.putInt(params, "zone_id", AppContext.zoneId);
        return ParkApiCalls.postParkApi("chat/question", params);
    }

    public static Call<String> getDoorKeys() {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "userId", AppContext.uid);
        return ParkApiCalls.postParkApi("doorkeys", params);
    }

    /**
     * 点赞加评论
     */
    public static Call<String> praiseCircleWithComment(int id, String comment, int toUid, String toName) {
        // Posts to the same endpoint as praiseCircle but sends the circle under "id" with a type
        // field.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "id", id);
        MapUtil.putInt(params, "uid", AppContext.uid);
        // A blank comment makes a plain praise, type 1 with no content. Any text makes type 2 and
        // adds the content.
        if (DateUtil.isBlank(comment)) {
            MapUtil.putInt(params, "type", 1);
        } else {
            MapUtil.putInt(params, "type", 2);
            MapUtil.putString(params, "content", comment);
        }
        // The reply target is added only for a positive uid, and toName goes with it; with toUid
        // 0, toName is ignored.
        if (toUid > 0) {
            MapUtil.putInt(params, "to_uid", toUid);
            MapUtil.putString(params, "name", toName);
        }
        return ParkApiCalls.postParkApi("circle/praise", params);
    }

    /**
     * Paged events of the current user.
     */
    public static Call<String> getMyEvents(int page) {
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "uid", AppContext.uid);
        MapUtil.putInt(params, "rows", AppContext.PAGE_SIZE);
        MapUtil.putInt(params, "page", page);
        return ParkApiCalls.postParkApi("myEvent", params);
    }

    public static Call<String> publishUnityComment(int type, int fid, int reply_id, String comment) {
        // The comment always goes under "content", and identity is fixed at 0.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putInt(params, "type", type);
        MapUtil.putInt(params, "fid", fid);
        // A reply_id of 0 or less makes a top-level comment; a positive one adds replyId to answer
        // that comment.
        if (reply_id > 0) {
            MapUtil.putInt(params, "replyId", reply_id);
        }
        MapUtil.putString(params, "content", comment);
        MapUtil.putInt(params, "identity", 0);
        MapUtil.putInt(params, "uid", AppContext.uid);
        return ParkApiCalls.postParkApi("unity/comment", params);
    }
}
