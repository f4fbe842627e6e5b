/*
 * Event detail screen on a recycler list. initViews reads the event id, then places a
 * ViewEventHeader above the rows. loadData requests the event info for that id. parseData fills
 * the header, reveals the appraise button and returns the progress list as the rows. A
 * CODE.REFRESH bus event reloads the screen, and the appraise button opens AppraiseFragment for
 * this event.
 */
package com.privinor.park.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.adapter.ProgressAdapter;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.fragments.BaseRecyclerFragment;
import com.privinor.park.bean.CODE;
import com.privinor.park.bean.EventCenter;
import com.privinor.park.bean.EventDetailEntity;
import com.privinor.park.view.ViewEventHeader;

import java.util.List;

import net.qiujuer.genius.ui.widget.Button;

public class EventDetailFragment extends BaseRecyclerFragment {

    @BindView(R.id.btnAppraise)
    Button btnAppraise;
    private int eventId;
    private ViewEventHeader header;

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new ProgressAdapter();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_base_detail;
    }

    @Override
    protected void loadData(boolean useCache) {
        // The base load runs first, then the event request is queued with the shared
        // requestCallback.
        super.loadData(useCache);
        ApiRequests.getEventInfo(eventId).enqueue(requestCallback);
    }

    @Override
    protected List parseData(String response) {
        // Needs a response whose data is present; the appraise button stays hidden until a
        // response has been parsed.
        EventDetailEntity entity = AppContext.newGson().fromJson(response, EventDetailEntity.class);
        if (header != null) {
            header.setData(entity.getData());
        }
        btnAppraise.setVisibility(View.VISIBLE);
        return entity.getData().getProgressList();
    }

    @Override
    protected int getTitleResId() {
        return R.string.event_detail;
    }

    @Override
    protected void initViews(View view) {
        // eventId is set before super.initViews, so any load started during the base setup already
        // uses this id.
        eventId = arguments.getInt("id");
        super.initViews(view);
        // Created after super.initViews, which has to have produced adapter before addHeaderView
        // can be called.
        header = new ViewEventHeader(activity);
        adapter.addHeaderView(header);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onEventMessage(EventCenter eventCenter) {
        super.onEventMessage(eventCenter);
        // CODE.REFRESH triggers a reload with the cache allowed. HouseFirstFragment posts it after a
        // house authorisation succeeds.
        if (eventCenter.getEventCode() == CODE.REFRESH) {
            loadData(true);
        }
    }

    /**
     * Tapping a progress row does nothing.
     */
    @Override
    protected void onItemClick(int position, Object obj) {

    }

    @OnClick(R.id.btnAppraise)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        bundle.putInt("id", eventId);
        // AppraiseFragment receives the event id together with the fixed type 5.
        bundle.putInt("type", 5);
        addFragmentWithBundle(new AppraiseFragment(), bundle);
    }
}
