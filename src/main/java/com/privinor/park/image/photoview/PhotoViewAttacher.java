/*
 * Routes every touch on the ImageView through a GestureDetector, whose confirmed single taps go to
 * onTap. onTap asks getDisplayRect where the drawable actually sits, using the drawable size, the
 * view's image matrix and its padding. It rejects taps outside that area and turns the rest into
 * fractions for the PhotoTapListener. The listener may be set any time after construction, and
 * until then taps are ignored. No zoom or drag is handled.
 */
package com.privinor.park.image.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Watches taps on an ImageView. A single tap that lands on the displayed photo is reported with
 * its position as fractions of the photo's width and height (0..1 from the top left). Taps on the
 * empty area around the photo, or while no drawable is set, are not reported.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private PhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onTap(e.getX(), e.getY());
            }
        });
        // Replaces any touch listener already set on the view.
        imageView.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(PhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result becomes the touch result. Because the down event returns true, the
        // view's own onTouchEvent and any click listener on it are skipped for those events.
        return gestureDetector.onTouchEvent(event);
    }

    private boolean onTap(float x, float y) {
        // With no listener set, the tap is not consumed.
        if (photoTapListener == null) {
            return false;
        }
        RectF displayRect = getDisplayRect();
        if (displayRect == null || !displayRect.contains(x, y)) {
            return false;
        }
        // Worked example: a rect from left 40 to 440 (width 400) and a tap at x 140 give (140 -
        // 40) / 400 = 0.25.
        float xResult = (x - displayRect.left) / displayRect.width();
        float yResult = (y - displayRect.top) / displayRect.height();
        photoTapListener.onPhotoTap(imageView, xResult, yResult);
        return true;
    }

    /**
     * The drawable's bounds as the ImageView draws them: mapped through the image matrix and
     * shifted by the padding. Null when there is no drawable.
     */
    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Starts from the intrinsic size in drawable pixels, before the matrix maps it to content
        // coordinates.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Drawables without an intrinsic size (e.g. colors), and FIT_XY, fill the view.
        if (rect.width() <= 0 || rect.height() <= 0 || imageView.getScaleType() == ImageView.ScaleType.FIT_XY) {
            // The fill size is the content area, that is, the view size less its padding. For
            // example, a 300-wide view with 10 padding on each side gives 280.
            rect.set(0, 0, imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight(),
                    imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom());
        } else {
            // The image matrix holds the scale and translation that the scale type set, so the
            // mapped rect is where the photo is drawn inside the padding.
            imageView.getImageMatrix().mapRect(rect);
        }
        // Touch x and y are view coordinates while the rect is in content coordinates, so the
        // padding is added afterwards to match them.
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        // A view that has not been laid out yet has zero size, which gives an empty rect, reported
        // as null.
        return rect.width() > 0 && rect.height() > 0 ? rect : null;
    }

    public interface PhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
