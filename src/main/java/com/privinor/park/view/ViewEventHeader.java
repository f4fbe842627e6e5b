/*
 * Custom RelativeLayout header that inflates its layout, binds child views through ButterKnife and
 * fills them from one event detail record in setData. setData writes the status, avatar, poster
 * name, formatted creation time and body text, shows a copyable number row unless the number is
 * "0", then reveals up to nine image thumbnails. Three row containers are shown when the first
 * slot of each is used, slots are revealed by a descending switch fall-through, and images are
 * then loaded in ascending order so slot N shows image N-1. Every thumbnail shares one click
 * listener that maps the tapped slot back to its index and hands the full URL list to
 * ImageViewerLauncher. init must run before setData, since setData relies on the inflated views
 * and bound fields.
 */
package com.privinor.park.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privinor.park.R;
import com.privinor.park.bean.EventDetailEntity;
import com.privinor.park.image.ImageViewerLauncher;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.GlideUtil;
import com.privinor.park.util.UserUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ViewEventHeader extends RelativeLayout {
    /**
     * Kept for the Glide loads and for the click listeners built in setData, which run after
     * construction and need it to copy text and launch the viewer.
     */
    private Context context;

    /**
     * Filled by ButterKnife.bind in init, which looks each id up in the inflated layout; they stay
     * null until then.
     */
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tvStatus)
    TextView tvStatus;

    @BindView(R.id.l_img1)
    LinearLayout lImg1;
    @BindView(R.id.l_img2)
    LinearLayout lImg2;
    @BindView(R.id.l_img3)
    LinearLayout lImg3;

    public ViewEventHeader(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public ViewEventHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with attachToRoot true makes the layout's children children of this view, so
        // the bind call that follows can find every bound id; binding first would fail on the
        // required lookups.
        LayoutInflater.from(context).inflate(R.layout.view_event_header, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Expects data and its users object to be non-null, since both are dereferenced without
     * checks; the text fields are written before any early return.
     */
    public void setData(EventDetailEntity.Data data) {
        String time = data.getCreateTime();
        String content = data.getContent();
        final ArrayList<String> imgs = data.getImgs();
        String avatar = data.getUsersObj().getAvatar();
        int status = data.getStatus();
        UserUtils.setHandleStatusText(tvStatus, status);
        // A blank avatar falls back to the bundled head image instead of a network load; otherwise
        // the path goes through DateUtil.formatWithTemplate first, as the thumbnails do.
        if (DateUtil.isBlank(avatar)) {
            ivAvatar.setImageResource(R.mipmap.head);
        } else {
            GlideUtil.loadImageUrl(context, ivAvatar, DateUtil.formatWithTemplate(avatar));
        }
        tvName.setText(data.getUsersObj().getName());
        tvTime.setText(DateUtil.formatDateMinute(time));
        tvContent.setText(content);
        final String number = data.getNumber();
        // A number of "0" leaves the number row and copy button in their layout state; any other
        // value shows both and binds the copy to that exact string, captured through the final
        // local.
        if (!number.equals("0")) {
            findViewById(R.id.l_number).setVisibility(View.VISIBLE);
            View btnCopy = findViewById(R.id.btn_copy);
            btnCopy.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_number)).setText(number);
            btnCopy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.copyToClipboard(context, number);
                }
            });
        }

        // With no image list the header ends here, after all text is set, so the thumbnail rows
        // keep their layout visibility.
        if (imgs == null) {
            return;
        }

        // One listener serves all nine slots; it turns the tapped view's id into a zero-based
        // index, so iv_img3 opens imgs at position 2, and passes the whole list along.
        OnClickListener onImageClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_img1:
                        ImageViewerLauncher.openUrlList(context, 0, imgs);
                        break;
                    case R.id.iv_img2:
                        ImageViewerLauncher.openUrlList(context, 1, imgs);
                        break;
                    case R.id.iv_img3:
                        ImageViewerLauncher.openUrlList(context, 2, imgs);
                        break;
                    case R.id.iv_img4:
                        ImageViewerLauncher.openUrlList(context, 3, imgs);
                        break;
                    case R.id.iv_img5:
                        ImageViewerLauncher.openUrlList(context, 4, imgs);
                        break;
                    case R.id.iv_img6:
                        ImageViewerLauncher.openUrlList(context, 5, imgs);
                        break;
                    case R.id.iv_img7:
                        ImageViewerLauncher.openUrlList(context, 6, imgs);
                        break;
                    case R.id.iv_img8:
                        ImageViewerLauncher.openUrlList(context, 7, imgs);
                        break;
                    case R.id.iv_img9:
                        ImageViewerLauncher.openUrlList(context, 8, imgs);
                        break;
                    default:
                        break;
                }
            }
        };
        int count = imgs.size();
        // An empty list skips slot setup and image loading entirely.
        if (count > 0) {
            View l_img1 = findViewById(R.id.l_img1);
            View l_img2 = findViewById(R.id.l_img2);
            View l_img3 = findViewById(R.id.l_img3);
            ArrayList<ImageView> imgViews = new ArrayList<>();
            // Entering at case count falls through down to case 1, so slots count..1 are shown and
            // imgViews is filled in descending order. For 5 images it holds iv_img5, iv_img4, ...
            // iv_img1. A row container is shown at the first slot of its row (7, 4, 1). At most
            // nine images are expected, because a larger count matches no case.
            switch (count) {
                // 各种fall through
                case 9: {
                    ImageView iv_img9 = findViewById(R.id.iv_img9);
                    iv_img9.setVisibility(VISIBLE);
                    // Each revealed slot gets the shared listener; its id, not its place in
                    // imgViews, decides which index is opened.
                    iv_img9.setOnClickListener(onImageClick);
                    imgViews.add(iv_img9);
                }
                case 8: {
                    ImageView iv_img8 = findViewById(R.id.iv_img8);
                    iv_img8.setVisibility(VISIBLE);
                    iv_img8.setOnClickListener(onImageClick);
                    imgViews.add(iv_img8);
                }
                case 7: {
                    l_img3.setVisibility(VISIBLE);
                    ImageView iv_img7 = findViewById(R.id.iv_img7);
                    iv_img7.setVisibility(VISIBLE);
                    iv_img7.setOnClickListener(onImageClick);
                    imgViews.add(iv_img7);
                }
                case 6: {
                    ImageView iv_img6 = findViewById(R.id.iv_img6);
                    iv_img6.setVisibility(VISIBLE);
                    iv_img6.setOnClickListener(onImageClick);
                    imgViews.add(iv_img6);
                }
                case 5: {
                    ImageView iv_img5 = findViewById(R.id.iv_img5);
                    iv_img5.setVisibility(VISIBLE);
                    iv_img5.setOnClickListener(onImageClick);
                    imgViews.add(iv_img5);
                }
                case 4: {
                    l_img2.setVisibility(VISIBLE);
                    ImageView iv_img4 = findViewById(R.id.iv_img4);
                    iv_img4.setVisibility(VISIBLE);
                    iv_img4.setOnClickListener(onImageClick);
                    imgViews.add(iv_img4);
                }
                case 3: {
                    ImageView iv_img3 = findViewById(R.id.iv_img3);
                    iv_img3.setVisibility(VISIBLE);
                    iv_img3.setOnClickListener(onImageClick);
                    imgViews.add(iv_img3);
                }
                case 2: {
                    ImageView iv_img2 = findViewById(R.id.iv_img2);
                    iv_img2.setVisibility(VISIBLE);
                    iv_img2.setOnClickListener(onImageClick);
                    imgViews.add(iv_img2);
                }
                case 1: {
                    // Every count from 1 to 9 falls through to here, so the first row is shown
                    // whenever any image exists.
                    l_img1.setVisibility(VISIBLE);
                    ImageView iv_img1 = findViewById(R.id.iv_img1);
                    iv_img1.setVisibility(VISIBLE);
                    iv_img1.setOnClickListener(onImageClick);
                    imgViews.add(iv_img1);
                }
                break;
            }

            // Reverses the descending imgViews order so image i lands in slot i+1, matching the
            // click index. With count=5, i=0 reads index 4 (iv_img1) and i=4 reads index 0 (iv_img5).
            for (int i = 0; i < count; i++) {
                GlideUtil.loadImageUrl(context, imgViews.get(count - i - 1), DateUtil.formatWithTemplate(imgs.get(i)));
            }
        }
    }
}
