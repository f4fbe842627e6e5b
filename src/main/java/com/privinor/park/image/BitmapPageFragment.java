/*
 * Shows one bitmap passed in the fragment arguments and finishes the host activity when the image
 * is tapped. newInstance stores the bitmap under the key bitmap, and onCreate reads it back.
 * onCreateView inflates the page and attaches PhotoViewAttacher with the tap listener.
 * onActivityCreated runs after the view exists, so both the bitmap and imageView are set when it
 * puts the one into the other.
 */
package com.privinor.park.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.privinor.park.R;
import com.privinor.park.image.photoview.PhotoViewAttacher;

public class BitmapPageFragment extends Fragment {
    private Bitmap bitmap;
    private ImageView imageView;

    public static BitmapPageFragment newInstance(Bitmap bitmap) {
        final BitmapPageFragment f = new BitmapPageFragment();
        final Bundle args = new Bundle();
        args.putParcelable("bitmap", bitmap);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the bitmap stays null and the page shows no image.
        bitmap = getArguments() != null ? getArguments().getParcelable("bitmap") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = v.findViewById(R.id.image);
        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        attacher.setOnPhotoTapListener(new PhotoViewAttacher.PhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                Activity activity = getActivity();
                if (activity != null)
                    activity.finish();
            }

        });

        return v;
    }

}
