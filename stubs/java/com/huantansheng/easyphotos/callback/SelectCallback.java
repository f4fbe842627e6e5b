package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * Stand-in for {@code com.huantansheng.easyphotos.callback.SelectCallback} of EasyPhotos, which no
 * registry serves: the album's answer. onResult gets the whole selection (the photos handed in as
 * selected, then the newly picked ones); onCancel runs when nothing was picked.
 */
public abstract class SelectCallback {

    public abstract void onResult(ArrayList<Photo> photos, boolean isOriginal);

    public abstract void onCancel();
}
