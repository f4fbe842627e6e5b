package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for {@code com.zhy.http.okhttp.callback.FileCallBack} of okhttputils (as bundled with
 * the update-app library), which no registry serves. The response body is written to the file
 * destFileName in the folder destFileDir (made if missing), reporting progress 0..1 and the total
 * length through inProgress on the main thread (at each whole percent); that File is the result.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        Handler main = new Handler(Looper.getMainLooper());
        File dir = new File(destFileDir);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        final long total = body.contentLength();
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[2048];
            long sum = 0;
            int reported = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                sum += read;
                final float progress = total > 0 ? sum * 1.0f / total : 0f;
                // Progress goes to the main thread only when its whole percent changes, while
                // okhttputils posts inProgress after every read. When the length is not known,
                // this stub reports 0, where okhttputils divides by the length as given.
                if ((int) (progress * 100) != reported) {
                    reported = (int) (progress * 100);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress, total, id);
                        }
                    });
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
