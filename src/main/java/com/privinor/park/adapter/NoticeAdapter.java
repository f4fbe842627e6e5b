/*
 * Binds notices into news rows: the title, the relative date with the read count, and an optional
 * picture loaded through Glide.
 */
package com.privinor.park.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.privinor.park.R;
import com.privinor.park.bean.Notice;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.GlideUtil;

public class NoticeAdapter extends BaseQuickAdapter<Notice, BaseViewHolder> {

    public NoticeAdapter() {

        super(R.layout.item_index_news);
    }

    @Override
    protected void convert(BaseViewHolder holder, Notice item) {

        holder.setText(R.id.tv_title, item.getTitle());

        // Two spaces separate the date from the read-count label, and pv follows the label
        // directly.
        holder.setText(R.id.tv_more, DateUtil.formatDayRelative(item.getCreatetime()) + "  阅读量" + item.getPv());

        // A blank img skips loading and clears the image view, so a recycled row shows no other
        // notice's picture.
        if (!DateUtil.isBlank(item.getImg())) {

            ImageView imageView = holder.getView(R.id.iv_img);

            // The image value is passed through formatWithTemplate before loading.
            String img = DateUtil.formatWithTemplate(item.getImg());

            GlideUtil.loadImageUrl(getContext(), imageView, img);
        } else {

            GlideUtil.clearImage(getContext(), holder.getView(R.id.iv_img));
        }
    }
}
