package com.vector.update_app;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for {@code com.vector.update_app.HttpManager} of the update-app library
 * (UpdateAppManager), which no registry serves: the interface through which the app does the
 * update check's GET/POST and the download of the new package.
 */
public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    /**
     * Downloads url into the file fileName in the folder path.
     */
    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
