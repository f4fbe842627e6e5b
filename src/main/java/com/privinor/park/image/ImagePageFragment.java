package com.privinor.park.image;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.privinor.park.R;
import com.privinor.park.image.photoview.PhotoViewAttacher;
import com.privinor.park.util.GlideUtil;

/**
 * One viewer page like BitmapPageFragment, but the image is loaded by Glide: from a drawable
 * resource when a resource id is given, otherwise from a full URL or a local path. The factories
 * build it.
 */
public class ImagePageFragment extends Fragment {
    private String source;
    private int resId;
    private ImageView imageView;

    static ImagePageFragment newInstance(String source, int resId) {
        final ImagePageFragment f = new ImagePageFragment();
        final Bundle args = new Bundle();
        args.putString("source", source);
        args.putInt("resId", resId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            source = getArguments().getString("source");
            resId = getArguments().getInt("resId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(R.id.image);
        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        attacher.setOnPhotoTapListener(new PhotoViewAttacher.PhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // A tap on the photo closes the viewer, as in BitmapPageFragment.
                Activity ca = getActivity();
                if (ca != null)
                    ca.finish();
            }

        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (resId != 0) {
            GlideUtil.loadImageRes(getContext(), imageView, resId);
        } else {
            GlideUtil.loadImageUrl(getContext(), imageView, source);
        }
    }
}
