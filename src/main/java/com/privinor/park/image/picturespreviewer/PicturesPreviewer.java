/*
 * Keeps the selection in one list of strings that the inner adapter reads directly. Taps go
 * through the grid's item click listener. A picture position opens ImageViewerLauncher on a copy
 * of the list, and the add position starts the EasyPhotos album, whose callback rewrites the list
 * and refreshes the adapter. setActivity must be called when the view's context is not an
 * Activity, or the add cell does nothing. Cells are built in code as SquareLayouts, with two view
 * types so recycling never mixes them.
 */
package com.privinor.park.image.picturespreviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.privinor.park.bean.GlideEngine;
import com.privinor.park.image.ImageViewerLauncher;
import com.privinor.park.util.GlideUtil;
import com.privinor.park.util.UserUtils;
import com.privinor.park.widget.ExpandableGridView;
import com.privinor.park.widget.SquareLayout;

import java.util.ArrayList;

/**
 * Grid of the picked images, four to a row, followed by an add cell while fewer than nine are
 * picked. The add cell opens the album with the current pictures already selected, and the album's
 * result replaces the whole selection (so pictures are also removed there). A tap on a picture
 * opens the image viewer at it.
 */
public class PicturesPreviewer extends ExpandableGridView {
    /**
     * Caps the selection both in the album and in the grid. At nine pictures, the add cell is
     * dropped.
     */
    private static final int MAX_COUNT = 9;

    /**
     * The only source the adapter reads. getPaths hands out copies, so outside code cannot change
     * the grid without going through the album.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    /**
     * Optional host for the album. When it is unset, the view's own context is used if it is an
     * Activity.
     */
    private Activity activity;
    private PreviewAdapter adapter;

    public PicturesPreviewer(Context context) {
        super(context);
        init();
    }

    public PicturesPreviewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PicturesPreviewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 6 dp converted to pixels by truncation. For example, density 2.75 gives 16.5, which
        // becomes 16 px.
        int space = (int) (getResources().getDisplayMetrics().density * 6);
        setNumColumns(4);
        setHorizontalSpacing(space);
        setVerticalSpacing(space);
        // A transparent selector removes the default highlight drawn over a tapped cell.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new PreviewAdapter();
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the path count are pictures. The only other position is the add
                // cell, which exists only while fewer than nine are picked.
                if (position < paths.size()) {
                    // A copy is passed, so later changes to the selection do not reach the list
                    // handed to the viewer.
                    ImageViewerLauncher.openPathList(getContext(), new ArrayList<>(paths), position);
                } else {
                    pickPictures();
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The number of picked pictures.
     */
    public int getImageCount() {
        return paths.size();
    }

    /**
     * The picked pictures as paths (or content Uri strings when the album gives no path).
     */
    public ArrayList<String> getPaths() {
        // Returns a copy, so changing it leaves the grid as it is.
        return new ArrayList<>(paths);
    }

    private void pickPictures() {
        Activity host = activity;
        // Falls back to the view's context when setActivity was never called.
        if (host == null && getContext() instanceof Activity) {
            host = (Activity) getContext();
        }
        // With no Activity to host the album, the tap is ignored without any message.
        if (host == null) {
            return;
        }
        ArrayList<Photo> selected = new ArrayList<>();
        // Every stored string, whether a path or a Uri, is wrapped back into a Photo through
        // UserUtils.createPhoto, so the album opens with the current pictures already ticked.
        for (String path : paths) {
            selected.add(UserUtils.createPhoto(path));
        }
        // The album is limited to MAX_COUNT pictures, which matches the grid's cap.
        EasyPhotos.createAlbum(host, false, GlideEngine.getInstance())
                .setCount(MAX_COUNT)
                .setSelectedPhotos(selected)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // The result replaces the list rather than adding to it, because the album
                        // started with the current selection. For example, 3 picked, one unticked
                        // and two added give 4.
                        paths.clear();
                        for (Photo photo : photos) {
                            // The file path is preferred. When the album gives only a Uri, its
                            // string is stored, and ImageUtil.toFilePath can later turn it into a
                            // file. A photo with neither is dropped.
                            if (!TextUtils.isEmpty(photo.path)) {
                                paths.add(photo.path);
                            } else if (photo.uri != null) {
                                paths.add(photo.uri.toString());
                            }
                        }
                        // The refresh also recomputes getCount, so the add cell appears or
                        // disappears as the count reaches or drops below nine.
                        adapter.notifyDataSetChanged();
                    }

                    // Cancelling leaves the previous selection untouched.
                    @Override
                    public void onCancel() {
                    }
                });
    }

    private class PreviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell is added for the add button while below the cap. For example, 5
            // pictures give 6 cells, and 9 give 9.
            return paths.size() < MAX_COUNT ? paths.size() + 1 : paths.size();
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no item, so it returns null.
            return position < paths.size() ? paths.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycling apart, so an add cell is never handed back as a
            // picture cell and the tag cast below cannot fail.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < paths.size() ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            if (getItemViewType(position) == 1) {
                // The add cell has no data of its own, so a recycled one is returned exactly as it
                // was built.
                if (convertView == null) {
                    SquareLayout cell = new SquareLayout(context);
                    cell.setBackgroundColor(0xFFEEEEEE);
                    TextView add = new TextView(context);
                    add.setText("+");
                    add.setTextColor(Color.GRAY);
                    add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                    add.setGravity(Gravity.CENTER);
                    cell.addView(add, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    convertView = cell;
                }
                return convertView;
            }
            ImageView imageView;
            if (convertView == null) {
                SquareLayout cell = new SquareLayout(context);
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // The ImageView is kept as the cell's tag, so a recycled cell finds it without a
                // lookup.
                cell.setTag(imageView);
                convertView = cell;
            } else {
                imageView = (ImageView) convertView.getTag();
            }
            // Every bind starts a new load through GlideUtil, even for a recycled cell, so the new
            // picture replaces the old one. The string may be a file path or a content Uri string.
            GlideUtil.loadImageUrl(context, imageView, paths.get(position));
            return convertView;
        }
    }
}
