/*
 * Binds reported events into generic list rows: an icon chosen by the event's type, a status text
 * set through UserUtils, the content as the title with a picture marker when images are attached,
 * and the relative submission time.
 */
package com.privinor.park.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.privinor.park.R;
import com.privinor.park.bean.EventEntity;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.UserUtils;

public class EventAdapter extends BaseQuickAdapter<EventEntity.Event, BaseViewHolder> {

    public EventAdapter() {

        super(R.layout.item_list_base);
    }

    @Override
    protected void convert(BaseViewHolder holder, EventEntity.Event item) {

        // A type outside 0 to 3 matches no case and leaves the icon as it was, which on a recycled
        // row is the previous event's icon.
        switch (item.getType()) {

            case 0: // 其他

                holder.setImageResource(R.id.iv_icon, R.mipmap.ic_other);

                break;

            case 1: // 环境卫生

                holder.setImageResource(R.id.iv_icon, R.mipmap.ic_hygiene);

                break;

            case 2: // 绿化

                holder.setImageResource(R.id.iv_icon, R.mipmap.ic_green);

                break;

            case 3: // 安全

                holder.setImageResource(R.id.iv_icon, R.mipmap.ic_safe);

                break;
        }

        UserUtils.setHandleStatusText(holder.getView(R.id.tv_status), item.getStatus());

        // A null or empty image list gives the bare content; content "abc" with two images gives
        // "abc[图片]".
        if (item.getImgs() != null && item.getImgs().size() > 0) {

            holder.setText(R.id.tv_title, item.getContent() + "[图片]");

        } else {

            holder.setText(R.id.tv_title, item.getContent());
        }

        holder.setText(R.id.tv_time, "提交时间：" + DateUtil.formatMinuteRelative(item.getCreateTime()));
    }
}
