/*
 * Saves and loads single String values as Java-serialized objects in files under the app's private
 * files directory, and checks for or deletes those files. Writes report success as a boolean.
 * Reads return null when the context is null, the file is missing or deserialization fails. A file
 * whose stored class no longer matches is deleted, so later reads stop failing on it.
 */
package com.privinor.park.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectFileStore {
    public final static String LOGIN_FILE_NAME = "login"; // 登录信息文件名

    public final static String REPAIR_ITEM_FILE_NAME = "repairItem"; // 报修选项文件名

    // 将字符串对象写入文件中
    public static boolean writeStringObject(Context context, String object, String filename) {
        ObjectOutputStream objectOut = null;
        FileOutputStream fileOut = null;
        try {
            // 获取FileOutputStream对象
            fileOut = context.openFileOutput(filename, Context.MODE_PRIVATE);
            // 获取ObjectOutputStream对象
            objectOut = new ObjectOutputStream(fileOut);
            // 将Object对象写到缓存
            objectOut.writeObject(object);
            // 从缓存中写到文件中
            objectOut.flush();
            // MODE_PRIVATE replaces any earlier file content; true is returned only after the
            // flush succeeded.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing objectOut also closes fileOut, so the second close finds that stream already
            // closed.
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void deleteFile(Context context, String filename) {
        // getFilesDir is the directory openFileOutput writes to, so this removes files made by
        // writeStringObject; the result of delete is ignored.
        String path = context.getFilesDir().getPath() + "/" + filename;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    // 判断文件是否存在
    public static boolean fileExists(Context context, String fileName) {
        // A null context counts as no file, which makes readStringObject return null.
        return context == null ? false : context.getFileStreamPath(fileName)
                .exists();
    }

    // 读取文件中的Object对象
    public static String readStringObject(Context context, String filename) {
        // 判断文件是否存在，不存在的话直接返回null
        boolean fileExists = fileExists(context, filename);
        if (!fileExists) {
            return null;
        }

        ObjectInputStream objectIn = null;
        FileInputStream fileIn = null;
        try {
            // 获取FileInputStream对象
            fileIn = context.openFileInput(filename);
            // 获取ObjectInputStream对象
            objectIn = new ObjectInputStream(fileIn);
            // 返回文件中的Object对象
            return (String) objectIn.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                File file = context.getFileStreamPath(filename);
                file.delete();
            }
            return null;
        } finally {
            if (objectIn != null) {
                try {
                    objectIn.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
