package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for {@code com.huantansheng.easyphotos.engine.ImageEngine} of EasyPhotos, which no
 * registry serves: the image loader an app hands to the album (the app's GlideEngine implements
 * it). The stand-in album picks through the system picker, so it loads no images itself.
 */
public interface ImageEngine {

    void loadPhoto(Context context, Uri uri, ImageView imageView);

    void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView);

    void loadGif(Context context, Uri gifUri, ImageView imageView);

    Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception;
}
