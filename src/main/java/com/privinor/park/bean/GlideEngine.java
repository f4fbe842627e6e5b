/*
 * Adapts Glide to the EasyPhotos ImageEngine interface, so the photo picker loads its images
 * through Glide. One shared engine is created lazily and returned on every call. Each load ties
 * the Glide request to the given Context.
 */
package com.privinor.park.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huantansheng.easyphotos.engine.ImageEngine;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Checks outside the lock to skip locking once the engine exists, then checks again inside so
     * that threads racing past the first check construct only one engine.
     */
    public static GlideEngine getInstance() {
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri url, int width, int height) throws Exception {
        return Glide.with(context)
                .asBitmap()
                .load(url)
                .submit(width, height)
                .get();
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri url, @NonNull ImageView imageView) {
        // asGif forces animated GIF decoding and fades the result in over whatever the view showed
        // before.
        Glide.with(context)
                .asGif()
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri url, @NonNull ImageView imageView) {
        // asBitmap decodes the GIF as a still image, so the view shows its first frame with no
        // transition.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri url, @NonNull ImageView imageView) {
        // Lets Glide choose the drawable type from the data and applies the same cross-fade as
        // loadGif.
        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }
}
