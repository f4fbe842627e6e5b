/*
 * File helpers for clearing a folder, reading an extension and writing text files into
 * AppConfig.DOWNLOAD_DIR. Failures while creating the folder or file are shown to the user as
 * short toasts, and write errors are thrown to the caller.
 */
package com.privinor.park.util;

import android.content.Context;
import android.widget.Toast;

import com.privinor.park.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /**
     * 删除目录下的所有文件
     */
    public static void deleteFilesIn(String dirName) {
        // Deletes only plain files directly inside the folder; subfolders and their contents stay.
        // If listFiles returns null, the exception is caught and printed.
        try {
            File f = new File(dirName);
            if (f.exists() && f.isDirectory()) {
                for (File item : f.listFiles()) {
                    if (item.isFile()) {
                        item.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到文件后缀名
     */
    public static String getFileExtension(String fileName) {
        if (DateUtil.isBlank(fileName)) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // Takes the text after the last dot. Example: "a.tar.gz" gives "gz"; no dot or a trailing
        // dot gives "".
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * 保存文本文件
     */
    public static void saveTextFile(Context c, String fileName, String content) throws IOException {
        File folder = new File(AppConfig.DOWNLOAD_DIR);
        if (!folder.exists() && !folder.mkdirs()) {
            Toast.makeText(c, "文件夹创建失败", Toast.LENGTH_SHORT).show();
        } else {
            // The path is joined by plain concatenation, so DOWNLOAD_DIR must end with a path
            // separator.
            File file = new File(AppConfig.DOWNLOAD_DIR + fileName + ".txt");
            if (!file.exists()) {
                if (file.createNewFile()) {
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        // getBytes uses the platform default charset.
                        fos.write(content.getBytes());
                        fos.flush();
                    }
                } else {
                    Toast.makeText(c, "文件创建失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                // An existing file is overwritten, not appended to.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(content.getBytes());
                    fos.flush();
                }
            }
        }
    }
}
