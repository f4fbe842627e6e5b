package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Stand-in for {@code com.huantansheng.easyphotos.EasyPhotos} of EasyPhotos, which no registry
 * serves. The album it creates picks through the system picker (see AlbumBuilder), so it shows no
 * camera button and needs no image engine.
 */
public class EasyPhotos {

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }
}
