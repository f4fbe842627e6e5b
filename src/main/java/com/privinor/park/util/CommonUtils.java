/*
 * Static helpers used across the app: copying text to the clipboard with a toast, closing streams
 * and copying files, and parsing the common BaseEntity reply where code 1 means success. It also
 * pages lists, converts between arrays and collections, and checks storage state and whether this
 * app's activity is on top. checkResponse and checkResponseToast parse a raw response string,
 * while checkResult checks an entity that is already parsed. The four color fields are shared
 * state read by the status-text setters in UserUtils; as static ints they hold 0 until something
 * assigns them.
 */
package com.privinor.park.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonSyntaxException;
import com.privinor.park.AppContext;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.bean.BaseEntity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommonUtils {

    public static int colorPending;
    public static int colorSuccess;
    public static int colorNeutral;
    public static int colorError;

    /**
     * 复制文本到剪切板
     */
    public static void copyToClipboard(Context context, String text) {
        // Replaces the current primary clip with a plain-text clip, then shows a short
        // confirmation toast.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("simple text", text);
        clipboard.setPrimaryClip(clip);
        ParkApplication.showShortToast("已复制");
    }

    /**
     * 安静地关闭流
     * @param closeables 多个流对象
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null || closeables.length == 0)
            return;
        // Each non-null stream is closed in the order given; an IOException is only printed, so
        // the remaining streams still get closed.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 拷贝文件, 从src到des
     */
    public static boolean copyFile(File src, File des) {
        // Missing parent directories are created first; if that fails, no copy is attempted and
        // false is returned.
        File parentFile = des.getParentFile();
        if (!parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                return false;
            }
        }

        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(src));
            outputStream = new BufferedOutputStream(new FileOutputStream(des));
            // Copies in 4 KiB chunks, writing only the bytes each read returned, so a final
            // partial chunk is not padded.
            byte[] buffer = new byte[4 * 1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // Flushing inside the try lets a write error still reach the catch; any IOException
            // gives false, and finally closes both streams in either case.
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream, outputStream);
        }
        return false;
    }

    public static BaseEntity parseBaseEntity(String json) {
        try {
            // Malformed JSON yields an empty BaseEntity instead of propagating the exception.
            return AppContext.newGson().fromJson(json, BaseEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return new BaseEntity();
        }
    }

    public static int getColor(Context context, @ColorRes int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    //获取手机的状态栏高度
    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension; an id of 0 means it was not found,
        // so the height falls back to 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height;
        if (id > 0) {
            height = resources.getDimensionPixelSize(id);
        } else {
            height = 0;
        }
        return height;
    }

    //对数据集合进行分页
    public static <T> ArrayList<T> subListPage(List<T> sourceList, int pageNum, int pageSize) {
        ArrayList<T> resultList = new ArrayList<>();
        if (sourceList == null)
            return resultList;
        // pageNum acts as a 1-based start index and pageSize as the item count. Example: with 10
        // items, pageNum 3 and pageSize 5, the test 10 < 7 is false and indices 2 to 6 are
        // returned; with 5 items the same call returns an empty list because 5 < 7.
        if (sourceList.size() < (pageNum + pageSize - 1))
            return resultList;
        int count = 0;
        for (int i = pageNum - 1; i < sourceList.size(); i++) {
            if (count == pageSize) {
                break;
            }
            resultList.add(sourceList.get(i));
            count++;
        }
        return resultList;
    }

    //获取栈顶Activity的类名
    private static String getTopActivityClassName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first entry of the running task list is read; a null or empty list yields null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            return topActivity.getClassName();
        } else {
            return null;
        }
    }

    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    //判断集合是否为空
    public static boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    public static boolean isAppInForeground(Context context) {
        String packageName = context.getPackageName();
        // Example: package com.privinor.park with top class com.privinor.park.ui.MainActivity
        // gives true, while a top class from another app's package gives false.
        String topActivityClassName = CommonUtils.getTopActivityClassName(context);
        //packageName不为空，有获取到栈顶Activity，并且topActivityClassName以本App包名开头
        if ((packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName))) {
            System.out.println("---> isRunningForeGround");
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkResult(BaseEntity entity) {
        // Code 1 is the only success value; any other code shows the entity's message as a short
        // toast.
        if (entity.getCode() == 1) {
            return true;
        } else {
            ParkApplication.showShortToast(entity.getMessage());
            return false;
        }
    }

    public static boolean checkResponse(String response) {
        return checkResponseToast(response, true);
    }

    /**
     * Blank input and malformed JSON both give false with no toast; only a parsed entity whose
     * code is not 1 shows its message, as a long toast, and only when showMsg is true.
     */
    public static boolean checkResponseToast(String response, boolean showMsg) {
        try {
            if (DateUtil.isBlank(response)) {
                return false;
            }
            BaseEntity entity = AppContext.newGson().fromJson(response, BaseEntity.class);
            if (entity.getCode() == 1) {
                return true;
            } else {
                if (showMsg) {
                    ParkApplication.showLongToast(entity.getMessage());
                }
                return false;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * List转成Array
     *
     * @param list  需要转换的list
     * @param clazz 泛型 类型的Class对象
     * @return 数组
     */
    public static <T> T[] listToArray(List<T> list, Class<T> clazz) {
        // A null or empty list returns null, not an empty array. The array is created with the
        // list's size and element class, so toArray fills it instead of allocating another one.
        if (list == null || list.size() == 0) return null;
        int len = list.size();
        try {
            return list.toArray((T[]) Array.newInstance(clazz, len));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Set转成Array
     *
     * @param set   需要转换的set
     * @param clazz 泛型 类型的Class对象
     * @return 数组
     */
    public static <T> T[] setToArray(Set<T> set, Class<T> clazz) {
        // Same rules as listToArray: null for a null or empty set, otherwise a typed array sized
        // to the set.
        if (set == null || set.size() == 0) return null;
        int len = set.size();
        try {
            return set.toArray((T[]) Array.newInstance(clazz, len));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 数组转成ArrayList
     *
     * @param array Array
     * @return ArrayList
     */
    public static <T> ArrayList<T> arrayToList(T[] array) {
        // A null or empty array gives null rather than an empty list.
        if (array == null || array.length == 0) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>();
        Collections.addAll(list, array);
        return list;
    }

    /**
     * 数组转成HashSet
     *
     * @param array Array
     * @return HashSet
     */
    public static <T> HashSet<T> arrayToSet(T[] array) {
        // A null or empty array gives null; duplicate elements collapse into one set entry.
        if (array == null || array.length == 0) {
            return null;
        }
        HashSet<T> set = new HashSet<>();
        Collections.addAll(set, array);
        return set;
    }
}
