package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.app.FragmentManager;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * Stand-in for {@code com.huantansheng.easyphotos.builder.AlbumBuilder} of EasyPhotos, which no
 * registry serves. start opens the system picker (ACTION_GET_CONTENT for images, several at once
 * when the count allows) from a headless fragment of the activity, and answers the callback with
 * the selected photos followed by the picked ones, up to the count (1 unless set).
 */
public class AlbumBuilder {
    private static final String TAG = "com.huantansheng.easyphotos.AlbumPicker";

    private final Activity activity;
    private int count = 1;
    private ArrayList<Photo> selectedPhotos = new ArrayList<>();

    public AlbumBuilder(Activity activity) {
        this.activity = activity;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public AlbumBuilder setSelectedPhotos(ArrayList<Photo> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
        return this;
    }

    public void start(SelectCallback callback) {
        AlbumPickerFragment fragment = new AlbumPickerFragment();
        fragment.setRequest(count, selectedPhotos, callback);
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }
}
