package com.privinor.park.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.privinor.park.image.RoundedCornerTransform;

public class GlideUtil {

    public static com.bumptech.glide.request.h requestOptions;

    public static void clearImage(final Context context, final ImageView imageView) {
        com.bumptech.glide.d_2.D(context).B(imageView);
    }

    private static com.bumptech.glide.request.h createRequestOptions() {
        final com.bumptech.glide.request.h requestOptions = new com.bumptech.glide.request.h();
        requestOptions.o(com.bumptech.glide.load.engine.h.a);
        return requestOptions;
    }

    public static void loadImageRes(final Context context, final ImageView imageView, final int imageEmpty) {
        com.bumptech.glide.d_2.D(context).k(imageEmpty).a(GlideUtil.requestOptions).i1(imageView);
    }

    /**
     * 加载图片
     *
     * @param imageUrl 图片链接
     */
    public static void loadImageUrl(final Context context, final ImageView imageView, final String imageUrl) {
        com.bumptech.glide.d_2.D(context).t(imageUrl).a(GlideUtil.requestOptions).i1(imageView);
    }

    /**
     * 加载图片
     *
     * @param imageUrl 图片链接
     */
    public static void loadImageWithSize(final Context context, final ImageView imageView, final String imageUrl,
                                         final int dimension) {
        final com.bumptech.glide.request.h requestOptions = createRequestOptions().x(dimension).w0(dimension);
        com.bumptech.glide.d_2.D(context).t(imageUrl).a(requestOptions).i1(imageView);
    }

    /**
     * 加载图片并监听加载结果
     *
     * @param listener 加载监听
     */
    public static void loadUrlWithListener(final Context context, final ImageView imageView, final String thumbImageUrl,
                                           final com.bumptech.glide.request.g<Drawable> listener) {
        com.bumptech.glide.d_2.D(context).t(thumbImageUrl).a(GlideUtil.requestOptions).k1(listener).i1(imageView);
    }

    public static void loadUrlWithTransform(final Context context, final ImageView imageView, final String thumbImageUrl,
                                            final RoundedCornerTransform transform) {
        final com.bumptech.glide.request.a_2<com.bumptech.glide.request.h> requestOptions = new com.bumptech.glide.request.h();
        requestOptions.J0(transform);
        com.bumptech.glide.d_2.D(context).t(thumbImageUrl).a(requestOptions).i1(imageView);
    }
}
