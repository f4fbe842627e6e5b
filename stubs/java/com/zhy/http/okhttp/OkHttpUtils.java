package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

/**
 * Stand-in for {@code com.zhy.http.okhttp.OkHttpUtils} (okhttputils, as bundled with the update-app
 * library), which no registry serves. Real HTTP on OkHttp 3: get() sends the params as a query,
 * post() as a form body; the callbacks arrive on the main thread.
 */
public class OkHttpUtils {

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
