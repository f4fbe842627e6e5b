/*
 * Renders a repair request's progress log as a vertical timeline. Each entry shows its update
 * time, a dot with connector lines whose size and visibility depend on where the entry sits, and
 * content text whose format depends on the entry type. Type 2 text is split on '#' into
 * highlighted HTML. Types 6 and 12 can end with a tappable phone number that asks for call
 * permission, confirms in a dialog and then dials. Entries other than type 1 show up to eight
 * photo thumbnails that open an image viewer.
 */
package com.privinor.park.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.privinor.park.R;
import com.privinor.park.bean.RepairMap;
import com.privinor.park.image.ImageViewerLauncher;
import com.privinor.park.util.AppInfo;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.GlideUtil;
import com.privinor.park.util.UserUtils;
import com.privinor.park.widget.DialogHelper;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class RepairMapAdapter extends BaseQuickAdapter<RepairMap, BaseViewHolder> {

    /**
     * Used only to show the permission-denied message; every other call goes through getContext().
     */
    private Activity activity;

    public RepairMapAdapter(Activity activity) {
        super(R.layout.item_repair_map);
        this.activity = activity;
    }

    /**
     * @param mainText  显示前面的纯文本
     * @param phone     电话，注意后面会将这个电话显示出来
     */
    private SpannableStringBuilder createPhoneSpan(String mainText, final String phone) {
        // The phone is appended after the main text, and the span covers exactly that tail. With
        // mainText "Worker: " (8 chars) and an 11-digit phone, the span runs from 8 to 19.
        SpannableStringBuilder builder = new SpannableStringBuilder(mainText + phone);
        int start = mainText.length();
        int end = start + phone.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    // Each tap asks for CALL_PHONE at runtime. Only on grant is a confirm dialog
                    // shown, and only confirming it dials, so a call never starts without both
                    // steps.
                    AndPermission.with(getContext()).runtime()
                            .permission("android.permission.CALL_PHONE").onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            DialogHelper.createTitledConfirm(getContext(), "拨打维修人员电话!", phone, new DialogInterface.OnClickListener() {
                                @SuppressLint("MissingPermission")
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // ACTION_CALL dials directly rather than opening the dialer,
                                    // which is why the permission is requested first.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    getContext().startActivity(intent);
                                }
                            }).show();
                        }
                    }).onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            UserUtils.showPermissionDenied(activity);
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                // Link text takes the success colour without an underline, matching the
                // highlighted '#' segments in type 2 entries.
                paint.setColor(CommonUtils.colorSuccess);
                paint.setUnderlineText(false);
            }
        }, start, end, 0);
        return builder;
    }

    @Override
    protected void convert(BaseViewHolder holder, RepairMap entity) {
        try {
            TextView tv_time = holder.getView(R.id.tv_time);
            tv_time.setText(DateUtil.formatDateMinute(entity.getUpdateTime()));
            TextView tv_content = holder.getView(R.id.tv_content);
            String result = entity.getResult();

            ImageView iv_dot = holder.getView(R.id.iv_dot);
            View top = holder.getView(R.id.dot_top);
            View bottom = holder.getView(R.id.dot_bottom);
            // Every branch below overwrites this, so the 0 never reaches the text views.
            int color = 0;
            // Number of data items, which decides which timeline node this row is.
            final int size = getDefItemCount();
            // A lone entry gets the large 16dp dot and dark text. It shows no connector in either
            // direction: the top one is invisible but keeps its 15dp height, and the bottom one is
            // gone.
            if (size == 1) {
                color = CommonUtils.getColor(getContext(), R.color.textColor);
                LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
                        AppInfo.dpToPx(1), AppInfo.dpToPx(15));
                top.setLayoutParams(topParams);
                top.setVisibility(View.INVISIBLE);
                int dp = AppInfo.dpToPx(16);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp, dp);
                params.setMargins(0, AppInfo.dpToPx(8), 0, 0);
                iv_dot.setLayoutParams(params);
                iv_dot.setImageResource(R.drawable.ic_red_dot_normal);
                bottom.setVisibility(View.GONE);
            } else {
                // 列表内容是倒序排列的
                int position = size - holder.getAdapterPosition() + 1;
                // The newest node gets the same large dot and dark text as a lone entry. Its top
                // connector is hidden while keeping its size, and the bottom connector leads down
                // to older entries.
                if (position == size) {
                    color = CommonUtils.getColor(getContext(), R.color.textColor);
                    LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
                            AppInfo.dpToPx(1), AppInfo.dpToPx(15));
                    top.setLayoutParams(topParams);
                    top.setVisibility(View.INVISIBLE);
                    int dp = AppInfo.dpToPx(16);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp, dp);
                    params.setMargins(0, AppInfo.dpToPx(8), 0, 0);
                    iv_dot.setLayoutParams(params);
                    iv_dot.setImageResource(R.drawable.ic_red_dot_normal);
                    bottom.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    color = CommonUtils.getColor(getContext(), R.color.infoTextColor);
                    int dp = AppInfo.dpToPx(10);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp, dp);
                    params.setMargins(0, AppInfo.dpToPx(11), 0, 0);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    iv_dot.setLayoutParams(params);
                    iv_dot.setImageResource(R.drawable.ic_red_dot_normal);
                    top.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.GONE);
                } else {
                    color = CommonUtils.getColor(getContext(), R.color.infoTextColor);
                    int dp = AppInfo.dpToPx(10);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp, dp);
                    params.setMargins(0, AppInfo.dpToPx(11), 0, 0);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    iv_dot.setLayoutParams(params);
                    iv_dot.setImageResource(R.drawable.ic_red_dot_normal);
                    top.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.VISIBLE);
                }
            }
            // 字体颜色
            tv_time.setTextColor(color);
            tv_content.setTextColor(color);

            // The text colour chosen above is reused inside the HTML so plain parts match the time
            // text. Only phone rows below take link taps.
            tv_content.setMovementMethod(null);
            switch (entity.getType()) {
                case 2:
                    // The result needs at least three '#' so the split yields four pieces.
                    // Trailing empty pieces are dropped, so "a#b#c#" gives only three and the
                    // index error lands in the catch. "a#b#c#d" renders as a, "#b# ", c and "
                    // #d#", with b and d in the success colour.
                    String pieces[] = result.split("#");
                    tv_content.setText(Html.fromHtml(
                            "<font color='" + color + "'>" + pieces[0] + "</font>"
                                    + "<font color='" + CommonUtils.colorSuccess + "'>#" + pieces[1] + "# </font>"
                                    + "<font color='" + color + "'>" + pieces[2] + "</font>"
                                    + "<font color='" + CommonUtils.colorSuccess + "'> #" + pieces[3] + "#</font>"));
                    break;
                case 0:
                    tv_content.setText(result);
                    break;
                case 6:
                case 12:
                    // Hidden-mobile entries show the raw result, including any '#' characters.
                    if (entity.isHideMobile()) {
                        tv_content.setText(entity.getResult());
                    } else {
                        // Only the text before the first '#' is kept, and the entry's phone field
                        // is appended as the tappable part. So "Assigned#x" with phone P shows
                        // "AssignedP", with P as the link.
                        String parts[] = result.split("#");
                        String phone = entity.getPhone();
                        String content = parts[0];
                        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                        tv_content.setText(createPhoneSpan(content, phone));
                    }
                    break;
                default:
                    tv_content.setText(entity.getResult());
            }
            // Type 1 entries skip this block and hide both photo rows, so a recycled view shows
            // none of another entry's photos.
            if (entity.getType() != 1) {
                // A raw list, read element by element and cast to String when each slot is filled.
                final ArrayList arrPhotos = entity.getImgs();
                final View l_img1 = holder.getView(R.id.l_img1);
                final View l_img2 = holder.getView(R.id.l_img2);
                if (arrPhotos != null && arrPhotos.size() > 0) {
                    // 获取全部的图片控件,然后填充内容
                    final List<ImageView> imageViews = new ArrayList<>();
                    ImageView img1 = holder.getView(R.id.img1);
                    ImageView img2 = holder.getView(R.id.img2);
                    ImageView img3 = holder.getView(R.id.img3);
                    ImageView img4 = holder.getView(R.id.img4);
                    ImageView img5 = holder.getView(R.id.img5);
                    ImageView img6 = holder.getView(R.id.img6);
                    ImageView img7 = holder.getView(R.id.img7);
                    ImageView img8 = holder.getView(R.id.img8);
                    imageViews.add(img1);
                    imageViews.add(img2);
                    imageViews.add(img3);
                    imageViews.add(img4);
                    imageViews.add(img5);
                    imageViews.add(img6);
                    imageViews.add(img7);
                    imageViews.add(img8);
                    l_img1.setVisibility(View.VISIBLE);

                    // 判断有多少张图片,动态布局
                    final ArrayList photos = new ArrayList<String>();
                    for (int i=0; i < arrPhotos.size(); i++) {
                        photos.add(arrPhotos.get(i));
                    }
                    int count = photos.size();
                    // Example: 5 photos show both rows, with indices 5 to 7 invisible. 3 photos
                    // hide the second row and leave index 3 invisible.
                    if (count > 4) {
                        l_img2.setVisibility(View.VISIBLE);
                    } else {
                        l_img2.setVisibility(View.GONE);
                    }
                    // Maps each slot's view id to its index, so the viewer opens on the tapped
                    // photo within the whole list.
                    View.OnClickListener onImageClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.img1:
                                    ImageViewerLauncher.openUrlList(getContext(), 0, photos);
                                    break;
                                case R.id.img2:
                                    ImageViewerLauncher.openUrlList(getContext(), 1, photos);
                                    break;
                                case R.id.img3:
                                    ImageViewerLauncher.openUrlList(getContext(), 2, photos);
                                    break;
                                case R.id.img4:
                                    ImageViewerLauncher.openUrlList(getContext(), 3, photos);
                                    break;
                                case R.id.img5:
                                    ImageViewerLauncher.openUrlList(getContext(), 4, photos);
                                    break;
                                case R.id.img6:
                                    ImageViewerLauncher.openUrlList(getContext(), 5, photos);
                                    break;
                                case R.id.img7:
                                    ImageViewerLauncher.openUrlList(getContext(), 6, photos);
                                    break;
                                case R.id.img8:
                                    ImageViewerLauncher.openUrlList(getContext(), 7, photos);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    for (int i=0; i < 8; i++) {
                        ImageView imageView = imageViews.get(i);
                        if (i < count) {
                            String img = (String) photos.get(i);
                            imageView.setVisibility(View.VISIBLE);
                            // A blank URL leaves the slot visible but empty, with no listener.
                            if (!DateUtil.isBlank(img)) {
                                // The URL passes through DateUtil.formatWithTemplate before
                                // loading, and only loaded slots respond to taps.
                                GlideUtil.loadImageUrl(getContext(), imageView, DateUtil.formatWithTemplate(img));
                                imageView.setOnClickListener(onImageClick);
                            } else {
                                // Clearing stops a recycled slot from showing a picture from
                                // another entry, and removing the listener stops a tap from
                                // opening the viewer on the blank slot.
                                GlideUtil.clearImage(getContext(), imageView);
                                imageView.setOnClickListener(null);
                            }
                        } else {
                            // INVISIBLE rather than GONE keeps the slot's space, so the filled
                            // thumbnails keep the same width and position in the row.
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // Without photos both rows collapse, so the entry takes only the height of its
                    // text.
                    l_img1.setVisibility(View.GONE);
                    l_img2.setVisibility(View.GONE);
                }
            } else {
                holder.getView(R.id.l_img1).setVisibility(View.GONE);
                holder.getView(R.id.l_img2).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while binding, such as a malformed type 2 result, is printed and leaves
            // the row partly filled instead of breaking the list.
            e.printStackTrace();
        }
    }
}
