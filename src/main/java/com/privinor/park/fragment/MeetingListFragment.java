/*
 * Lists meetings as pages and opens a meeting's details when one is tapped. The base recycler
 * fragment drives the cycle: loadData sends listHy for the current page, requestCallback passes
 * the reply to parseData, and the adapter shows the list.
 */
package com.privinor.park.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.adapter.MeetingAdapter;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.fragments.BaseRecyclerFragment;
import com.privinor.park.bean.Base;
import com.privinor.park.bean.MeetingEntity;

import java.util.List;

public class MeetingListFragment extends BaseRecyclerFragment {
    @Override
    protected BaseQuickAdapter createAdapter() {
        return new MeetingAdapter();
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);

        // page is read after the base call, so it holds the base's value for this refresh or
        // load-more.
        ApiRequests.listHy(page).enqueue(requestCallback);
    }

    @Override
    protected List parseData(String data) {
        // Unwraps the reply as the meeting entity, then its data, then its list.
        return AppContext.newGson().fromJson(data, MeetingEntity.class).getData().getList();
    }

    @Override
    protected void onItemClick(int position, Object data) {
        Base meetingData = (MeetingEntity.Meeting) data;
        Bundle bundle = new Bundle();
        // Only the meeting id is passed on, under the key "id".
        bundle.putInt("id", meetingData.getId());

        addFragmentWithBundle(new MeetingDetailFragment(), bundle);
    }

    @Override
    protected void initViews(View rootView) {
        // Set before super.initViews so that the base setup sees paging turned on.
        loadMoreEnabled = true;

        super.initViews(rootView);
    }

    @Override
    protected int getTitleResId() {
        return R.string.meeting_list;
    }
}
