/*
 * Static helpers that start Glide image loads into an ImageView for a Context. The plain loaders
 * share the static requestOptions. The placeholder variant builds fresh options that cache
 * everything on disk, and the transform variant uses bare options with only the transform.
 */
package com.privinor.park.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.privinor.park.image.RoundedCornerTransform;

public class GlideUtil {

    /**
     * Shared by loadImageRes, loadImageUrl and loadUrlWithListener, so any value stored here
     * changes all three.
     */
    public static com.bumptech.glide.request.RequestOptions requestOptions;

    public static void clearImage(final Context context, final ImageView imageView) {
        // Cancels any pending load for the view and frees the image it holds.
        com.bumptech.glide.Glide.with(context).clear(imageView);
    }

    private static com.bumptech.glide.request.RequestOptions createRequestOptions() {
        final com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
        // ALL keeps both the downloaded data and the decoded result in the disk cache.
        requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        return requestOptions;
    }

    public static void loadImageRes(final Context context, final ImageView imageView, final int resId) {
        com.bumptech.glide.Glide.with(context).load(resId).apply(GlideUtil.requestOptions).into(imageView);
    }

    /**
     * 加载图片
     *
     * @param imageUrl 图片链接
     */
    public static void loadImageUrl(final Context context, final ImageView imageView, final String imageUrl) {
        com.bumptech.glide.Glide.with(context).load(imageUrl).apply(GlideUtil.requestOptions).into(imageView);
    }

    /**
     * 加载图片
     *
     * @param imageUrl 图片链接
     */
    public static void loadImageWithPlaceholder(final Context context, final ImageView imageView, final String imageUrl,
                                                final int placeholderId) {
        // One drawable is used both while loading and when loading fails.
        final com.bumptech.glide.request.RequestOptions requestOptions = createRequestOptions().error(placeholderId).placeholder(placeholderId);
        com.bumptech.glide.Glide.with(context).load(imageUrl).apply(requestOptions).into(imageView);
    }

    /**
     * 加载图片并监听加载结果
     *
     * @param listener 加载监听
     */
    public static void loadUrlWithListener(final Context context, final ImageView imageView, final String thumbImageUrl,
                                           final com.bumptech.glide.request.RequestListener<Drawable> listener) {
        // The listener is called when the load fails or a resource is ready.
        com.bumptech.glide.Glide.with(context).load(thumbImageUrl).apply(GlideUtil.requestOptions).listener(listener).into(imageView);
    }

    public static void loadUrlWithTransform(final Context context, final ImageView imageView, final String thumbImageUrl,
                                            final RoundedCornerTransform transform) {
        // Built fresh, not from the shared requestOptions, so only the transform applies, with no
        // disk cache setting set here.
        final com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestOptions.transform(transform);
        com.bumptech.glide.Glide.with(context).load(thumbImageUrl).apply(requestOptions).into(imageView);
    }
}
