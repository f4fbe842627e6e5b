/*
 * Glide transformation that centre-crops an image to the requested size, then redraws it with
 * rounded corners. The radius is fixed in the constructor from a dp value. It also feeds the disk
 * cache key, so images with different radii are cached apart.
 */
package com.privinor.park.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 圆角
 */
public class RoundedCornerTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    /**
     * Each instance draws with the radius given to its own constructor.
     */
    private float radius = 0;

    public RoundedCornerTransform(Context context) {
        this(context, 4);
    }

    public RoundedCornerTransform(Context context, int dp) {
        // dp is scaled by the system display density, not by the given context; for example, 4 dp
        // at density 3.0 gives a 12 px radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundCorners(pool, bitmap);
    }

    public String getId() {
        // The radius is rounded, so 12.0 px yields the class name followed by 12.
        return RoundedCornerTransform.class.getName() + Math.round(radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes(CHARSET));
    }

    private Bitmap roundCorners(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {

        if (source == null) return null;
        // pool.get hands back a cleared bitmap, so pixels outside the rounded rectangle stay
        // transparent; a new bitmap is made only when the pool has none of this size.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null)
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }
}
