/*
 * Resolves images picked from the album or a document picker to local files. toFilePath and
 * getImagePath both end in getRealPathFromUri. It tries the file scheme, then the known document
 * providers, then a MediaStore query through ImageDirs.queryFilePath, and keeps a result only if
 * it can be read. When every lookup fails, it copies the stream into the cache folder, so any Uri
 * the resolver can open still yields a path. The decode helpers read such a path with
 * BitmapFactory.
 */
package com.privinor.park.image;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.privinor.park.base.ParkApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image files: decoding, and turning picked Uris (or their strings) into file paths that can be
 * read and uploaded.
 */
public class ImageUtil {

    /**
     * A path as the previewer keeps it may be a plain path, a file:// Uri or a content:// Uri.
     * Returns a plain file path; anything else is returned unchanged.
     */
    public static String toFilePath(String path) {
        // Null or empty input is handed straight back, so null stays null.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Uri.parse accepts any string. A plain path such as /x/a.jpg has no scheme, so it skips
        // both branches and is returned unchanged.
        Uri uri = Uri.parse(path);
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // No context is passed in, so the application instance is used. A failed lookup keeps
            // the content string, so it can still be loaded as a Uri.
            String realPath = getRealPathFromUri(ParkApplication.getInstance(), uri);
            return realPath == null ? path : realPath;
        }
        return path;
    }

    /**
     * Decodes at full size with no sampling options. decodeFile returns null when the file is
     * missing or is not an image.
     */
    public static Bitmap decodeBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Only delegates, so it behaves exactly like decodeBitmap, including null for an empty path.
     */
    public static Bitmap loadBitmap(String path) {
        return decodeBitmap(path);
    }

    /**
     * Same result as getRealPathFromUri, including the cache copy as a last resort.
     */
    public static String getImagePath(Context context, Uri uri) {
        return getRealPathFromUri(context, uri);
    }

    /**
     * Handles file Uris, document Uris from ACTION_OPEN_DOCUMENT (media, downloads and external
     * storage providers) and content://media Uris. When the provider gives no file path, the
     * content is copied into the app's cache folder and that copy's path is returned. Null when
     * nothing can be read.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // A file Uri is returned at once, without the canRead check that the other paths go
        // through.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try {
            // Document Uris exist only from API 19. Older devices and plain content Uris take the
            // else branch.
            if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String authority = uri.getAuthority();
                if ("com.android.externalstorage.documents".equals(authority)) {
                    String[] split = docId.split(":");
                    // Only the primary volume is mapped. For example, the document id
                    // primary:DCIM/a.jpg becomes the external storage directory plus /DCIM/a.jpg.
                    // Other volumes leave path null and end in the cache copy.
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        path = Environment.getExternalStorageDirectory() + File.separator + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    if (docId.startsWith("raw:")) {
                        // Cutting the first 4 characters drops the raw: prefix, so raw:/x/a.jpg
                        // yields /x/a.jpg.
                        path = docId.substring(4);
                    } else if (TextUtils.isDigitsOnly(docId)) {
                        path = ImageDirs.queryFilePath(context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)));
                    }
                } else if ("com.android.providers.media.documents".equals(authority)) {
                    String[] split = docId.split(":");
                    // Media document ids have the form type:id. For example, image:42 queries row
                    // 42 of the MediaStore images table, and the part before the colon is not
                    // checked.
                    if (split.length > 1) {
                        path = ImageDirs.queryFilePath(context, ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1])));
                    }
                }
            } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                path = ImageDirs.queryFilePath(context, uri);
            }
        } catch (Exception e) {
            // Any failure while parsing the id or querying is logged, and path stays null, which
            // leads to the cache copy.
            e.printStackTrace();
        }
        // A path that is missing, or that this app cannot read, is treated like no path at all.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // Also reached for a document from an authority not listed above, so any Uri the resolver
        // can open still ends in a file path.
        return copyToCache(context, uri);
    }

    /**
     * Copies the stream into cacheDir/images through an 8 KB buffer until read returns -1. Each
     * call writes a new file named with the current milliseconds.
     */
    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null, and that case is reported as null, the same as a
            // thrown error.
            if (in == null) {
                return null;
            }
            File dir = new File(context.getCacheDir(), "images");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            String type = context.getContentResolver().getType(uri);
            // The extension comes from the MIME subtype, so image/png gives png. A missing or
            // non-image type falls back to jpg.
            String ext = type != null && type.startsWith("image/") ? type.substring(6) : "jpg";
            File file = new File(dir, "pick" + System.currentTimeMillis() + "." + ext);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The path is returned only after the whole stream has been copied. Any failure midway
            // returns null instead.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
