/*
 * Shows one repair record as a header: it fills the poster's avatar, name and time, the title, the
 * content, a status line and an optional copyable number from a JSONObject, then reveals up to
 * nine image slots laid out in rows of three. The view inflates its layout and caches the text and
 * avatar views once in init, so setData can be called any time after construction. setData only
 * ever makes views visible and never hides any. Every image slot shares one click listener that
 * opens the full image list in a viewer, starting at the tapped picture.
 */
package com.privinor.park.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.image.ImageViewerLauncher;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.GlideUtil;
import com.privinor.park.util.UserUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RepairHeaderView extends RelativeLayout {
    /**
     * Assigned in init, so both constructors have it. It is used for Glide loads, the clipboard
     * copy and the image viewer.
     */
    private Context context;
    private CircleImageView avatarView;
    private Handler handler;
    private TextView nameText;
    private TextView timeText;
    private TextView titleText;
    private TextView contentText;
    private TextView locationText;

    public RepairHeaderView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public RepairHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_repair_header, this, true);
        avatarView = findViewById(R.id.iv_avatar);
        nameText = findViewById(R.id.tv_name);
        timeText = findViewById(R.id.tv_time);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        locationText = findViewById(R.id.tv_location);
    }

    /**
     * Every field is read with opt* accessors, so an absent key yields an empty string or 0 rather
     * than an exception. Views are only switched to VISIBLE here and nothing is hidden.
     */
    public void setData(JSONObject data) {
        String time = data.optString("createTime");
        // Joins the two category fields with a full-width colon, e.g. big "Water" and small "Leak"
        // give "Water：Leak"; if both are absent only the colon remains.
        String title = data.optString("big") + "：" + data.optString("small");
        String content = data.optString("content");
        String images = data.optString("images");
        String avatar = data.optString("avtar");
        int status = data.optInt("status");
        String updateNotice = data.optString("updateNotice");
        UserUtils.setStatusText(locationText, status, updateNotice);
        // A blank "avtar" value falls back to the bundled head image instead of starting a Glide
        // load.
        if (DateUtil.isBlank(avatar)) {
            avatarView.setImageResource(R.mipmap.head);
        } else {
            GlideUtil.loadImageUrl(context, avatarView, DateUtil.formatWithTemplate(avatar));
        }
        nameText.setText(data.optString("name"));
        timeText.setText(DateUtil.formatDateMinute(time));
        titleText.setText(title);
        contentText.setText(content);
        final String number = data.optString("number");
        // "0" is the only value that keeps the number row hidden. A missing key gives an empty
        // string, which is not "0", so the row and copy button still appear, with empty text.
        if (!number.equals("0")) {
            findViewById(R.id.l_number).setVisibility(VISIBLE);
            View btnCopy = findViewById(R.id.btn_copy);
            btnCopy.setVisibility(VISIBLE);
            btnCopy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the captured final number, not whatever the text view shows at click
                    // time.
                    CommonUtils.copyToClipboard(RepairHeaderView.this.context, number);
                }
            });
            TextView tvNumber = findViewById(R.id.tv_number);
            tvNumber.setText(number);
        }
        // The images field is a string holding a JSON array of strings, parsed here into a list.
        // A missing or empty field parses to null and shows no images.
        final ArrayList<String> imageUrls = AppContext.newGson().fromJson(images, new TypeToken<ArrayList<String>>() {
        }.getType());
        final int size = imageUrls == null ? 0 : imageUrls.size();
        if (size > 0) {
            final View l1 = findViewById(R.id.l_img1);
            final View l2 = findViewById(R.id.l_img2);
            final View l3 = findViewById(R.id.l_img3);
            // One listener serves all nine slots and maps slot id iv_imgN to zero-based index N-1,
            // so tapping iv_img5 opens the viewer at index 4 of the same list that was loaded into
            // the slots.
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.iv_img1:
                            ImageViewerLauncher.openUrlList(context, 0, imageUrls);
                            break;
                        case R.id.iv_img2:
                            ImageViewerLauncher.openUrlList(context, 1, imageUrls);
                            break;
                        case R.id.iv_img3:
                            ImageViewerLauncher.openUrlList(context, 2, imageUrls);
                            break;
                        case R.id.iv_img4:
                            ImageViewerLauncher.openUrlList(context, 3, imageUrls);
                            break;
                        case R.id.iv_img5:
                            ImageViewerLauncher.openUrlList(context, 4, imageUrls);
                            break;
                        case R.id.iv_img6:
                            ImageViewerLauncher.openUrlList(context, 5, imageUrls);
                            break;
                        case R.id.iv_img7:
                            ImageViewerLauncher.openUrlList(context, 6, imageUrls);
                            break;
                        case R.id.iv_img8:
                            ImageViewerLauncher.openUrlList(context, 7, imageUrls);
                            break;
                        case R.id.iv_img9:
                            ImageViewerLauncher.openUrlList(context, 8, imageUrls);
                            break;
                    }
                }
            };
            // Falls through to reveal the first `size` slots; the list ends up ordered from last slot to first.
            List<ImageView> imageViews = new ArrayList<>();
            // Rows are revealed with their first slot: l1 for one or more images, l2 from four, l3
            // from seven. For example, five images show l1 and l2 and slots 1 to 5.
            switch (size) {
                case 9:
                    ImageView img9 = findViewById(R.id.iv_img9);
                    img9.setVisibility(VISIBLE);
                    img9.setOnClickListener(onClickListener);
                    imageViews.add(img9);
                case 8:
                    ImageView img8 = findViewById(R.id.iv_img8);
                    img8.setVisibility(VISIBLE);
                    img8.setOnClickListener(onClickListener);
                    imageViews.add(img8);
                case 7:
                    l3.setVisibility(VISIBLE);
                    ImageView img7 = findViewById(R.id.iv_img7);
                    img7.setVisibility(VISIBLE);
                    img7.setOnClickListener(onClickListener);
                    imageViews.add(img7);
                case 6:
                    ImageView img6 = findViewById(R.id.iv_img6);
                    img6.setVisibility(VISIBLE);
                    img6.setOnClickListener(onClickListener);
                    imageViews.add(img6);
                case 5:
                    ImageView img5 = findViewById(R.id.iv_img5);
                    img5.setVisibility(VISIBLE);
                    img5.setOnClickListener(onClickListener);
                    imageViews.add(img5);
                case 4:
                    l2.setVisibility(VISIBLE);
                    ImageView img4 = findViewById(R.id.iv_img4);
                    img4.setVisibility(VISIBLE);
                    img4.setOnClickListener(onClickListener);
                    imageViews.add(img4);
                case 3:
                    ImageView img3 = findViewById(R.id.iv_img3);
                    img3.setVisibility(VISIBLE);
                    img3.setOnClickListener(onClickListener);
                    imageViews.add(img3);
                case 2:
                    ImageView img2 = findViewById(R.id.iv_img2);
                    img2.setVisibility(VISIBLE);
                    img2.setOnClickListener(onClickListener);
                    imageViews.add(img2);
                case 1:
                    l1.setVisibility(VISIBLE);
                    ImageView img1 = findViewById(R.id.iv_img1);
                    img1.setVisibility(VISIBLE);
                    img1.setOnClickListener(onClickListener);
                    imageViews.add(img1);
            }
            // Reverses the list order back to slot order. With size 3 the list is [img3, img2,
            // img1], so i=0 loads URL 0 into get(2)=img1, i=1 loads URL 1 into img2, and i=2 loads
            // URL 2 into img3.
            for (int i = 0; i < size; i++) {
                GlideUtil.loadImageUrl(context, imageViews.get(size - i - 1), DateUtil.formatWithTemplate(imageUrls.get(i)));
            }
        }
    }

}
