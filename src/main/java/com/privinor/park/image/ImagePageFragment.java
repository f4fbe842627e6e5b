/*
 * Extends the bitmap page and changes only how the photo is loaded. The factories store a source
 * string and a resource id in the arguments. Once the activity is created, the page finds
 * R.id.image and hands it to GlideUtil, and the resource id decides which loader runs.
 */
package com.privinor.park.image;

import android.os.Bundle;
import android.widget.ImageView;

import com.privinor.park.R;
import com.privinor.park.util.GlideUtil;

/**
 * One viewer page like BitmapPageFragment (same layout, a tap on the photo closes the viewer), but
 * the image is loaded by Glide: from a drawable resource when a resource id is given, otherwise from
 * a full URL or a local path. The factories build it.
 */
public class ImagePageFragment extends BitmapPageFragment {

    /**
     * Both values go into the arguments Bundle, so they survive the fragment being recreated.
     * resId 0 means no resource.
     */
    static ImagePageFragment newInstance(String source, int resId) {
        final ImagePageFragment f = new ImagePageFragment();
        final Bundle args = new Bundle();
        args.putString("source", source);
        args.putInt("resId", resId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageView imageView = getView().findViewById(R.id.image);
        int resId = getArguments().getInt("resId");
        // The path and URL factories both pass 0, so only a nonzero id takes the resource branch.
        // In every other case source is loaded, even when it is null.
        if (resId != 0) {
            GlideUtil.loadImageRes(getContext(), imageView, resId);
        } else {
            GlideUtil.loadImageUrl(getContext(), imageView, getArguments().getString("source"));
        }
    }
}
