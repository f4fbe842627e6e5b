/*
 * Builds Retrofit calls for the app's HTTP endpoints. Each wrapper logs the target and then
 * delegates to the service returned by AppContext.getApiService(). Most wrappers join a base or
 * fixed host with the given api name and append the same five client fields: two "android" origin
 * tags, the app version, the device model and the OS version, all read from AppContext on each
 * call. The returned Call is not run here, so the caller must enqueue or execute it, and the log
 * line records only the URL, never the parameters.
 */
package com.privinor.park.api;

import com.privinor.park.AppConfig;
import com.privinor.park.AppContext;
import com.privinor.park.util.Logger;


import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class ParkApiCalls {

    static Call<ResponseBody> downloadFile(String url) {
        ParkApiCalls.logMessage("downFile:" + url);
        return AppContext.getApiService().downloadFile(url);
    }

    /**
     * No separator is inserted between AppConfig.baseUrl and apiName, so the slash must come from
     * one of them; for example, a base ending in "/" plus "user/info" gives base + "user/info".
     */
    static Call<String> getApi(String apiName) {
        ParkApiCalls.logMessage("GET " + AppConfig.baseUrl + apiName);
        return AppContext.getApiService().getWithCommonParams(AppConfig.baseUrl + apiName,
                "android",
                "android",
                AppContext.appVersion,
                AppContext.mobileModel,
                AppContext.mobileOsVersion);
    }

    /**
     * Entries in queryParams are sent alongside the five common fields; a key such as "wl_version"
     * in the map would appear twice in the query string.
     */
    static Call<String> getWithParams(String apiName, Map<String, String> queryParams) {
        ParkApiCalls.logMessage("GET " + AppConfig.baseUrl + apiName);
        return AppContext.getApiService().getWithQuery(AppConfig.baseUrl + apiName, queryParams,
                "android",
                "android",
                AppContext.appVersion,
                AppContext.mobileModel,
                AppContext.mobileOsVersion);
    }

    /**
     * Unlike most siblings this is public, targets AppConfig.oaUrl instead of baseUrl, and always
     * sends the same constant token header.
     */
    public static Call<String> getWithFingerprint(String apiName, Map<String, String> params) {
        ParkApiCalls.logMessage("GET " + AppConfig.oaUrl + apiName);
        return AppContext.getApiService().getWithToken("FP_TOKEN_PLACEHOLDER", AppConfig.oaUrl + apiName, params,
                "android",
                "android",
                AppContext.appVersion,
                AppContext.mobileModel,
                AppContext.mobileOsVersion);
    }

    /**
     * Every wrapper routes through here, so all requests are logged under the "BaseApi" tag.
     */
    public static void logMessage(String message) {
        Logger.infoTagged("BaseApi", message);
    }

    /**
     * Uses a fixed messaging host, so changing AppConfig.baseUrl does not move chat requests.
     */
    static Call<String> postChat(String apiName, Map<String, String> formData) {
        ParkApiCalls.logMessage("POST http://messaging.example/" + apiName);
        return AppContext.getApiService().postForm("http://messaging.example/" + apiName,
                formData,
                "android",
                "android",
                AppContext.appVersion,
                AppContext.mobileModel,
                AppContext.mobileOsVersion);
    }

    /**
     * No common client fields are attached; the destination is fixed by the service method's
     * annotation, and the logged URL is a literal string.
     */
    static Call<String> uploadFilesToWuye(Map<String, String> params, List<MultipartBody.Part> images) {
        logMessage("POST http://property-service.example/qn/upload");
        return AppContext.getApiService().uploadFilesToWuye(params, images);
    }

    static Call<String> postParkApi(String apiName, Map<String, String> formData) {
        ParkApiCalls.logMessage("POST " + AppConfig.baseUrl + apiName);
        return AppContext.getApiService().postForm(AppConfig.baseUrl + apiName,
                formData,
                "android",
                "android",
                AppContext.appVersion,
                AppContext.mobileModel,
                AppContext.mobileOsVersion);
    }

    /**
     * Prefixes apiName with a fixed store host path, independent of AppConfig.
     */
    static Call<String> postShopApi(String apiName, Map<String, String> formData) {
        ParkApiCalls.logMessage("POST http://store-service.example/api/" + apiName);
        return AppContext.getApiService().postForm("http://store-service.example/api/" + apiName,
                formData,
                "android",
                "android",
                AppContext.appVersion,
                AppContext.mobileModel,
                AppContext.mobileOsVersion);
    }

    /**
     * Delegates to uploadFilesToQiniu, whose annotation fixes the destination; like
     * uploadFilesToWuye, it attaches no common client fields.
     */
    static Call<String> uploadFilesToPark(Map<String, String> params, List<MultipartBody.Part> images) {
        logMessage("POST http://property-service.example/qn/upload");
        return AppContext.getApiService().uploadFilesToQiniu(params, images);
    }
}
