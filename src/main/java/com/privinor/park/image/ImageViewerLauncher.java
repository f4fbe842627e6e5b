/*
 * Starts ImagePagerActivity with an explicit intent carrying the image type, plus the payload
 * under the extra key that activity reads for that type. The list and array helpers also pass the
 * starting index. openById and openUrl pass none, so the activity sees -1 and hides the page
 * indicator.
 */
package com.privinor.park.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 启动图片浏览的帮助类
 */

public class ImageViewerLauncher {
    /**
     * 使用资源ID打开图像
     */
    public static void openById(Context context, int imageId) {
        Intent it = new Intent(context, ImagePagerActivity.class);
        it.putExtra(ImagePagerActivity.EXTRA_IMAGE_ID, imageId);
        it.putExtra(ImagePagerActivity.EXTRA_IMAGE_TYPE, ImagePagerActivity.TYPE_RESOURCE_ID);
        context.startActivity(it);
    }

    /**
     * 使用url列表打开图像列表
     */
    public static void openUrlList(Context context, int imageIndex, ArrayList imageUrls) {
        Intent it = new Intent(context, ImagePagerActivity.class);
        Bundle bundle = new Bundle();
        // The key urls must match the key the TYPE_URL_LIST case reads.
        bundle.putParcelableArrayList("urls", imageUrls);
        it.putExtra(ImagePagerActivity.EXTRA_IMAGE_TYPE, ImagePagerActivity.TYPE_URL_LIST);
        it.putExtras(bundle);
        it.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, imageIndex);
        context.startActivity(it);
    }

    /**
     * 使用url打开图像
     */
    public static void openUrl(Context context, String imageUrl) {
        Intent it = new Intent(context, ImagePagerActivity.class);
        it.putExtra(ImagePagerActivity.EXTRA_IMAGE_TYPE, ImagePagerActivity.TYPE_SINGLE_URL);
        // For a single URL the plural key carries one string.
        it.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, imageUrl);
        context.startActivity(it);
    }

    /**
     * 使用路径列表打开图像列表
     */
    public static void openPathList(Context context, ArrayList imagePaths, int imageIndex) {
        Intent it = new Intent(context, ImagePagerActivity.class);
        Bundle bundle = new Bundle();
        // The path list shares EXTRA_IMAGE_PATHS with openPathArray; the type extra tells the
        // activity whether to read a list or a string array.
        bundle.putParcelableArrayList(ImagePagerActivity.EXTRA_IMAGE_PATHS, imagePaths);
        it.putExtras(bundle);
        it.putExtra(ImagePagerActivity.EXTRA_IMAGE_TYPE, ImagePagerActivity.TYPE_PATH_LIST);
        it.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, imageIndex);
        context.startActivity(it);
    }

    /**
     * 使用路径数组打开图像列表
     */
    public static void openPathArray(Context context, String[] imagePaths, int imageIndex) {
        Intent it = new Intent(context, ImagePagerActivity.class);
        it.putExtra(ImagePagerActivity.EXTRA_IMAGE_PATHS, imagePaths);
        it.putExtra(ImagePagerActivity.EXTRA_IMAGE_TYPE, ImagePagerActivity.TYPE_PATH_ARRAY);
        it.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, imageIndex);
        context.startActivity(it);
    }
}
