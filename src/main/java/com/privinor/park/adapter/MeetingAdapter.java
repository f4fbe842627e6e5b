/*
 * Fills the shared base list-item layout with meeting rows. The icon is the same for every row, so
 * it is set once when a holder is created, while convert writes each meeting's status, title and
 * relative publish time.
 */
package com.privinor.park.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.privinor.park.R;
import com.privinor.park.bean.MeetingEntity;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.UserUtils;

public class MeetingAdapter extends BaseQuickAdapter<MeetingEntity.Meeting, BaseViewHolder> {

    public MeetingAdapter() {
        super(R.layout.item_list_base);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // Set here rather than in convert because a recycled holder keeps this image, so rebinding
        // never needs to touch it again.
        holder.setImageResource(R.id.iv_icon, R.mipmap.ic_meeting_list);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder holder, MeetingEntity.Meeting meeting) {
        // 设置状态
        UserUtils.setBookingStatusText(holder.getView(R.id.tv_status), meeting.getStatus());
        holder.setText(R.id.tv_title, meeting.getNoKey());
        holder.setText(R.id.tv_time, "会议时间：" + DateUtil.formatMinuteRelative(meeting.getPublishTime()));
    }
}
