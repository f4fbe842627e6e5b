/*
 * Fetches one meeting by the id passed in the arguments and fills the detail view with it.
 * loadData queues the request through the base class's pageCallback, and onDataLoaded parses the
 * JSON reply and writes each field. The content and reason rows are hidden when their values are
 * blank.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.fragments.RefreshFragment;
import com.privinor.park.bean.MeetingDetailEntity;
import com.privinor.park.bean.MeetingEntity;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.UserUtils;

/**
 * Describe:会议详情界面
 */
public class MeetingDetailFragment extends RefreshFragment {

    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.tvHour)
    TextView tvHour;
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.tvNoKey)
    TextView tvNoKey;
    @BindView(R.id.tvCreateTime)
    TextView tvCreateTime;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvReason)
    TextView tvReason;
    @BindView(R.id.lReason)
    LinearLayout lReason;
    @BindView(R.id.lContent)
    LinearLayout lContent;
    /**
     * Taken from the "id" argument; Bundle.getInt gives 0 when no id was passed.
     */
    private int meetingId;

    @Override
    protected int getTitleResId() {
        return R.string.meeting_detail;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_meeting_detail;
    }

    @Override
    protected void loadData() {
        // Uses meetingId, so the id must be set before any load starts.
        ApiRequests.getHy(meetingId).enqueue(pageCallback);
    }

    @Override
    protected void onDataLoaded(String data) {
        // The reply wraps the meeting in a data field; MeetingDetailEntity unwraps it into a
        // MeetingEntity.Meeting.
        MeetingEntity.Meeting meeting = AppContext.newGson().fromJson(data, MeetingDetailEntity.class).getData();

        tvTime.setText(DateUtil.formatMinuteRelative(meeting.getPublishTime()));
        // For example, a manNum of 12 shows as "12人".
        tvNum.setText(meeting.getManNum() + "人");
        tvHour.setText(meeting.getHyTime());
        if (DateUtil.isBlank(meeting.getContent())) {
            lContent.setVisibility(View.GONE);
        } else {
            lContent.setVisibility(View.VISIBLE);
            tvContent.setText(meeting.getContent());
        }
        tvNoKey.setText(meeting.getNoKey());
        tvCreateTime.setText(DateUtil.formatMinuteRelative(meeting.getCreateTime()));
        // UserUtils turns the numeric status into the label text shown here.
        UserUtils.setBookingStatusText(tvStatus, meeting.getStatus());
        if (DateUtil.isBlank(meeting.getReason())) {
            lReason.setVisibility(View.GONE);
        } else {
            lReason.setVisibility(View.VISIBLE);
            tvReason.setText(meeting.getReason());
        }
    }


    @Override
    protected void initViews(View view) {
        // Read before the base setup runs, so if that setup starts a load, the request already
        // carries this id.
        meetingId = arguments.getInt("id");
        super.initViews(view);
    }
}
