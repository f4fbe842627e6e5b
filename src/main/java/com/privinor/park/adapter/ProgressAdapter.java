/*
 * Draws a repair progress timeline in which each Progress item becomes a row with a time, a
 * coloured comment, a dot with connectors above and below, and up to nine thumbnails in three
 * rows. Dot size, text colour and connector visibility come from the row's position counted back
 * from the end of the data list. Thumbnails load through Glide after formatWithTemplate, and
 * tapping one opens the image viewer on the full list at that slot's index. Any exception during a
 * bind is printed, and the row is left as far as it got.
 */
package com.privinor.park.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.privinor.park.R;
import com.privinor.park.bean.Progress;
import com.privinor.park.image.ImageViewerLauncher;
import com.privinor.park.util.AppInfo;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class ProgressAdapter extends BaseQuickAdapter<Progress, BaseViewHolder> {

    public ProgressAdapter() {

        super(R.layout.item_repair_map);
    }

    @Override
    protected void convert(BaseViewHolder holder, Progress item) {

        try {

            TextView tvTime = holder.getView(R.id.tv_time);

            // If formatting the time throws, the whole bind stops at this point.
            tvTime.setText(DateUtil.formatDateMinute(item.getCreateTime()));

            TextView tvContent = holder.getView(R.id.tv_content);

            String content = item.getComment();

            ImageView imageView = holder.getView(R.id.iv_dot);

            View dotUp = holder.getView(R.id.dot_top);

            View dotDown = holder.getView(R.id.dot_bottom);

            int color;

            // Counts data items only, without headers or footers.
            int size = getDefItemCount();

            // A lone item gets the large 16dp dot with the main text colour, a hidden 1x15dp top
            // connector and no bottom connector.
            if (size == 1) {

                color = CommonUtils.getColor(getContext(), R.color.textColor);

                // LinearLayout params assume dot_top sits directly in a LinearLayout.
                dotUp.setLayoutParams(new LinearLayout.LayoutParams((AppInfo.dpToPx(1.0F)), AppInfo.dpToPx(15.0F)));

                dotUp.setVisibility(View.INVISIBLE);

                int dotPx = AppInfo.dpToPx(16.0F);

                // RelativeLayout params assume the dot sits in a RelativeLayout; the large dot
                // gets no CENTER_HORIZONTAL rule, unlike the small ones.
                RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(dotPx, dotPx);

                dotParams.setMargins(0, AppInfo.dpToPx(8.0F), 0, 0);

                imageView.setLayoutParams(dotParams);

                imageView.setImageResource(R.drawable.ic_red_dot_normal);

                dotDown.setVisibility(View.GONE);

            } else {

                // Counts back from the end: with size 4, adapter position 1 gives 4 and adapter
                // position 4 gives 1, while adapter position 0 gives 5 and falls to the last
                // branch.
                int position = size - holder.getAdapterPosition() + 1;

                // Large dot as for a lone item, but the bottom connector is shown.
                if (position == size) {

                    color = CommonUtils.getColor(getContext(), R.color.textColor);

                    dotUp.setLayoutParams(new LinearLayout.LayoutParams((AppInfo.dpToPx(1.0F)), AppInfo.dpToPx(15.0F)));

                    dotUp.setVisibility(View.INVISIBLE);

                    int dotPx = AppInfo.dpToPx(16.0F);

                    RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(dotPx, dotPx);

                    dotParams.setMargins(0, AppInfo.dpToPx(8.0F), 0, 0);

                    imageView.setLayoutParams(dotParams);

                    imageView.setImageResource(R.drawable.ic_red_dot_normal);

                    dotDown.setVisibility(View.VISIBLE);

                } else if (position == 1) {

                    // Small 10dp dot, centred and 11dp from the top, in the secondary text colour;
                    // the top connector shows and the bottom one is removed.
                    color = CommonUtils.getColor(getContext(), R.color.infoTextColor);

                    int dotPx = AppInfo.dpToPx(10.0F);

                    RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(dotPx, dotPx);

                    dotParams.setMargins(0, AppInfo.dpToPx(11.0F), 0, 0);

                    dotParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    imageView.setLayoutParams(dotParams);

                    imageView.setImageResource(R.drawable.ic_red_dot_normal);

                    dotUp.setVisibility(View.VISIBLE);

                    dotDown.setVisibility(View.GONE);

                } else {

                    // Any other position, including size + 1, gets the small dot with both
                    // connectors shown.
                    color = CommonUtils.getColor(getContext(), R.color.infoTextColor);

                    int dotPx = AppInfo.dpToPx(10.0F);

                    RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(dotPx, dotPx);

                    dotParams.setMargins(0, AppInfo.dpToPx(11.0F), 0, 0);

                    dotParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    imageView.setLayoutParams(dotParams);

                    imageView.setImageResource(R.drawable.ic_red_dot_normal);

                    dotUp.setVisibility(View.VISIBLE);

                    dotDown.setVisibility(View.VISIBLE);
                }
            }

            tvTime.setTextColor(color);

            tvContent.setTextColor(color);

            // The colour int is written into the font tag as decimal text, and the comment is
            // parsed as HTML.
            tvContent.setText(Html.fromHtml("<font color='" + color + "'>" + content + "</font>"));

            final ArrayList<String> paths = item.getImgs();

            View lImg1 = holder.getView(R.id.l_img1);

            View lImg2 = holder.getView(R.id.l_img2);

            View lImg3 = holder.getView(R.id.l_img3);

            // A null or empty list hides all three thumbnail rows.
            if (paths != null && paths.size() > 0) {

                List<ImageView> list = new ArrayList<>();

                ImageView img1 = holder.getView(R.id.img1);

                ImageView img2 = holder.getView(R.id.img2);

                ImageView img3 = holder.getView(R.id.img3);

                ImageView img4 = holder.getView(R.id.img4);

                ImageView img5 = holder.getView(R.id.img5);

                ImageView img6 = holder.getView(R.id.img6);

                ImageView img7 = holder.getView(R.id.img7);

                ImageView img8 = holder.getView(R.id.img8);

                ImageView img9 = holder.getView(R.id.img9);

                list.add(img1);

                list.add(img2);

                list.add(img3);

                list.add(img4);

                list.add(img5);

                list.add(img6);

                list.add(img7);

                list.add(img8);

                list.add(img9);

                lImg1.setVisibility(View.VISIBLE);

                // A separate list is built here and captured by the click listener, so the viewer
                // opens this bind's paths.
                final ArrayList<String> images = new ArrayList<>();

                for (int i = 0; i < paths.size(); i++) {

                    images.add(paths.get(i));
                }

                final int count = images.size();

                // Row visibility follows the count: 3 shows only the first row, 5 adds the second,
                // and 9 or more shows all three.
                if (count > 4) {

                    lImg2.setVisibility(View.VISIBLE);

                } else {

                    lImg2.setVisibility(View.GONE);

                }

                if (count > 8) {

                    lImg3.setVisibility(View.VISIBLE);

                } else {

                    lImg3.setVisibility(View.GONE);

                }

                // One listener serves all nine slots and tells them apart by view id.
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The slot's id maps to its index in images, so img3 opens index 2; blank
                        // entries stay in the list, so indices match the slots.
                        switch (v.getId()) {

                            case R.id.img1:

                                ImageViewerLauncher.openUrlList(getContext(), 0, images);

                                break;

                            case R.id.img2:

                                ImageViewerLauncher.openUrlList(getContext(), 1, images);

                                break;

                            case R.id.img3:

                                ImageViewerLauncher.openUrlList(getContext(), 2, images);

                                break;

                            case R.id.img4:

                                ImageViewerLauncher.openUrlList(getContext(), 3, images);

                                break;

                            case R.id.img5:

                                ImageViewerLauncher.openUrlList(getContext(), 4, images);

                                break;

                            case R.id.img6:

                                ImageViewerLauncher.openUrlList(getContext(), 5, images);

                                break;

                            case R.id.img7:

                                ImageViewerLauncher.openUrlList(getContext(), 6, images);

                                break;

                            case R.id.img8:

                                ImageViewerLauncher.openUrlList(getContext(), 7, images);

                                break;

                            case R.id.img9:

                                ImageViewerLauncher.openUrlList(getContext(), 8, images);

                                break;
                        }
                    }
                };

                // Exactly nine slots are filled; with more than nine paths the rest are not shown
                // as thumbnails but remain in the viewer's list.
                for (int i = 0; i < 9; i++) {

                    ImageView thumbnail = list.get(i);

                    if (i < count) {

                        String path = images.get(i);

                        thumbnail.setVisibility(View.VISIBLE);

                        // A blank path leaves its slot visible but empty, with no click listener.
                        if (!DateUtil.isBlank(path)) {

                            String url = DateUtil.formatWithTemplate(path);

                            GlideUtil.loadImageUrl(getContext(), thumbnail, url);

                            thumbnail.setOnClickListener(listener);

                        } else {

                            GlideUtil.clearImage(getContext(), thumbnail);

                            thumbnail.setOnClickListener(null);
                        }

                    } else {

                        // INVISIBLE keeps the slot's space, so the shown thumbnails keep their
                        // places in the row.
                        thumbnail.setVisibility(View.INVISIBLE);

                    }
                }

            } else {

                lImg1.setVisibility(View.GONE);

                lImg2.setVisibility(View.GONE);

                lImg3.setVisibility(View.GONE);

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
