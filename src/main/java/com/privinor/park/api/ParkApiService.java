/*
 * Declares the Retrofit interface whose generated proxy turns each method into an HTTP request;
 * ParkApiCalls reaches it through AppContext. Parameters marked @Url replace the base URL
 * entirely, while relative paths such as "upload" resolve against the base URL configured on the
 * Retrofit instance. GET methods carry the common client fields in the query string, postForm
 * carries them in the form body, and the multipart uploads send only the maps and parts they are
 * given. Every method returns an unexecuted Call; String results need a converter that can produce
 * String, and downloadFile yields the raw ResponseBody.
 */
package com.privinor.park.api;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ParkApiService {
    @GET
    Call<String> getWithCommonParams(@Url String url,
                                     @Query("park_from") String parkFrom,
                                     @Query("wl_from") String wlFrom,
                                     @Query("wl_version") String wlVersion,
                                     @Query("mobileModel") String mobileModel,
                                     @Query("mobileOsVersion") String mobileOsVersion
                                    );

    @GET
    Call<String> getWithQuery(@Url String url,
                                @QueryMap Map<String, String> params,
                                @Query("park_from") String parkFrom,
                                @Query("wl_from") String wlFrom,
                                @Query("wl_version") String wlVersion,
                                @Query("mobileModel") String mobileModel,
                                @Query("mobileOsVersion") String mobileOsVersion
                                );

    /**
     * The token is passed straight into the "token" header, and Accept asks for JSON even though
     * the body is still read as a String.
     */
    @GET
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Call<String> getWithToken(@Header("token") String token,
                              @Url String url,
                              @QueryMap Map<String, String> params,
                              @Query("park_from") String parkFrom,
                              @Query("wl_from") String wlFrom,
                              @Query("wl_version") String wlVersion,
                              @Query("mobileModel") String mobileModel,
                              @Query("mobileOsVersion") String mobileOsVersion
                              );

    @FormUrlEncoded
    @POST
    Call<String> postForm(@Url String url, @FieldMap Map<String, String> paramMap,
                          @Field("park_from") String parkFrom,
                          @Field("wl_from") String wlFrom,
                          @Field("wl_version") String wlVersion,
                          @Field("mobileModel") String mobileModel,
                          @Field("mobileOsVersion") String mobileOsVersion
                );

    /**
     * The body is sent unchanged, with Content-Type fixed by the header above rather than by the
     * RequestBody's own media type.
     */
    @POST
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Call<String> postJson(@Url String url, @Body RequestBody body);

    @Multipart
    @POST("http://property-service.example/qn/upload")
    Call<String> uploadFilesToWuye(@PartMap Map<String, String> params,
                                       @Part List<MultipartBody.Part> files);

    @Multipart
    @POST("http://upload-host.example:8082/qn/upload")
    Call<String> uploadFilesToQiniu(@PartMap Map<String, String> params,
                                   @Part List<MultipartBody.Part> files);


    /**
     * The single body is sent as the part named "files", and the path is resolved against the
     * Retrofit base URL.
     */
    @Multipart
    @POST("upload")
    Call<String> uploadFile(@PartMap Map<String, String> params,
                                   @Part("files") RequestBody avatar);


    /**
     * Each key in maps becomes a part name, so the caller decides how many files are sent and what
     * each is called.
     */
    @Multipart
    @POST("upload_more")
    Call<String> uploadMoreFiles(@PartMap Map<String, String> params,
                                   @PartMap() Map<String, RequestBody> maps
                                );

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
