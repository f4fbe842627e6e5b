/*
 * Builds app folders under AppConfig.ROOT_DIR on demand and maps Uris back to file paths. Both
 * folder getters go through createDir, which makes the folder on first use and returns its
 * absolute path with a trailing separator, but the two getters report failure differently.
 * getFilePath only unwraps file Uris. queryFilePath asks the content resolver for the DATA column,
 * and ImageUtil uses it for media and download documents.
 */
package com.privinor.park.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.privinor.park.AppConfig;

import java.io.File;

/**
 * Folders for images under AppConfig.ROOT_DIR, and the file path behind an image Uri.
 */
public class ImageDirs {

    /**
     * Folder for images about to be uploaded (crop output). Ends with a separator. Null when it
     * cannot be created.
     */
    public static String getUploadDir() {
        return createDir("upload");
    }

    /**
     * Folder for camera shots. Ends with a separator. Empty when it cannot be created.
     */
    public static String getCameraDir() {
        // Unlike getUploadDir, failure here gives an empty string rather than null, so callers
        // must test isEmpty rather than null.
        String dir = createDir("camera");
        return dir == null ? "" : dir;
    }

    /**
     * The path of a file Uri. Null for any other Uri (see queryFilePath).
     */
    public static String getFilePath(Uri uri) {
        if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * The path a content Uri stands for, from its MediaStore DATA column. Null when the provider
     * has no such column or no row.
     */
    public static String queryFilePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, and the selection is null, so the Uri alone picks
            // the row.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex returns -1 when the cursor has no such column, and that case
                // falls through to null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Any provider error, such as a SecurityException for a Uri the app may not read, is
            // logged and ends in null.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on every path, including the early return of
            // the column value.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * ROOT_DIR and name are joined directly, so ROOT_DIR must end with a separator. For example, a
     * root of /a/b/ and the name upload give /a/b/upload/.
     */
    private static String createDir(String name) {
        File dir = new File(AppConfig.ROOT_DIR + name);
        // exists covers a folder made earlier. mkdirs also creates missing parents, and a false
        // result there counts as failure and returns null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
